/*
 * Error for a material id that does not exist, keeping the id.
 */
package com.elberex.core.services

class MaterialDoesNotExistsException(val materialId: Int) : Exception("Material $materialId does not exist")
