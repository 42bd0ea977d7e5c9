package com.elberex.discover.data.dto.get

/**
 * A discover category as the server sends it, with its discovers.
 */
class DiscoverCategoryDTO(
    val id: Int,
    val name: String?,
    val order: Int,
    val updatedAt: Long,
    val discovers: List<DiscoverDTO>? = null
)
