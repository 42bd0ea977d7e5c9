/*
 * A paging window of limit and offset with a total count. getInstance gives all zeros.
 */
package com.elberex.core.services

class PaginationOffsetDto(
    val limit: Int,
    val offset: Int,
    val totalCount: Int
) {
    companion object {
        fun getInstance() = PaginationOffsetDto(
            limit = 0,
            offset = 0,
            totalCount = 0
        )
    }
}
