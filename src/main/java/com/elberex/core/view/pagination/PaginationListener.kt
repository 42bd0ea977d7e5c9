package com.elberex.core.view.pagination

/**
 * A list paged by page number: PaginationDownScrollListener asks it for the next page.
 */
interface PaginationListener {
    fun isLoading(): Boolean

    fun onRequestItem(index: Int, page: Int)
}
