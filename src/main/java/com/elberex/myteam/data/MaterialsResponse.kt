/*
 * Top-level body that holds the grouped material statuses under materials.
 */
package com.elberex.myteam.data

class MaterialsResponse(val materials: MaterialResponse)
