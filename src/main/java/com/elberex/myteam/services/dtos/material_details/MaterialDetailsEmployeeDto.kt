/*
 * Holds one employee row for material details: identity, display order, image and nested progress
 * statistics.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.commonresources.data.api.Image

class MaterialDetailsEmployeeDto(
    val id: Int,
    val name: String,
    val order: Int,
    val image: Image,
    val progress: MaterialDetailsEmployeeProgressDto
)
