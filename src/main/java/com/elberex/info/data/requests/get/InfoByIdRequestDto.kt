package com.elberex.info.data.requests.get

import com.elberex.info.data.requests.get.dto.CategoryDto
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.elberex.info.data.requests.get.dto.SubCategoryDto

/**
 * The categories, subcategories and materials asked for by id.
 */
class InfoByIdRequestDto(
    val categories: List<CategoryDto>?,
    val subcategories: List<SubCategoryDto>?,
    val materials: List<MaterialDto>?
)
