package com.elberex.info.data.requests.get.dto

import com.elberex.commonresources.data.api.Image

/**
 * A category as the server sends it; html is set for an interactive catalogue. Flags are 0 or 1.
 */
class CategoryDto(
    val id: Int,
    val title: String?,
    val order: Int,
    val updatedAt: Long,
    val image: Image?,
    val html: HtmlDto?,
    val isNew: Int,
    val viewDate: Int
)
