package com.elberex.info.data.requests.get.dto

/**
 * A subcategory as the server sends it; parentId is its category.
 */
class SubCategoryDto(
    val id: Int,
    val parentId: Int,
    val title: String?,
    val order: Int,
    val updatedAt: Long
)
