package com.elberex.rating.services.dtos

/**
 * The paging block of a rating page; pages are numbered from 1.
 */
class Meta(
    val totalCount: Int,
    val pageCount: Int,
    val currentPage: Int,
    val perPage: Int
)
