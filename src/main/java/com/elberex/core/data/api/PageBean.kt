package com.elberex.core.data.api

import com.google.gson.annotations.SerializedName

/**
 * "meta" block of the news, comments and kpi transaction lists.
 */
class PageBean(
    @field:SerializedName("total_count")
    val totalCount: Int,
    @field:SerializedName("pages_count")
    val pagesCount: Int,
    @field:SerializedName("current_page")
    val currentPage: Int,
    @field:SerializedName("per_page")
    val perPage: Int
)
