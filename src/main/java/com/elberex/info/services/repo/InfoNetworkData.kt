/*
 * Carries category, sub-category and material DTO lists from the requests layer, each defaulting
 * to empty when not supplied.
 */
package com.elberex.info.services.repo

import com.elberex.info.data.requests.get.dto.CategoryDto
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.elberex.info.data.requests.get.dto.SubCategoryDto

class InfoNetworkData(
    val categories: List<CategoryDto> = emptyList(),
    val subCategories: List<SubCategoryDto> = emptyList(),
    val materials: List<MaterialDto> = emptyList(),
)
