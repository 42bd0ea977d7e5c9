package com.elberex.core.data.api

import com.google.gson.annotations.SerializedName

/**
 * Paging block of a paged response; pages are numbered from 1.
 */
class Pagination(
    @field:SerializedName("total_count")
    val totalCount: Int,
    @field:SerializedName("pages_count")
    val pagesCount: Int,
    @field:SerializedName("current_page")
    val currentPage: Int,
    @field:SerializedName("per_page")
    val perPage: Int
)
