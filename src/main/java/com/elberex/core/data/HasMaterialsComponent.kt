/*
 * A stateless singleton with no members, usable only as a marker.
 */
package com.elberex.core.data

object HasMaterialsComponent
