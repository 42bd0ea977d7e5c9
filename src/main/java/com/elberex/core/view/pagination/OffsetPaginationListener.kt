package com.elberex.core.view.pagination

/**
 * Asked by LinearPaginationRecyclerView for the page at offset when the list is scrolled to one
 * of its ends and more rows exist there.
 */
interface OffsetPaginationListener {
    fun onScrollToOffset(offset: Int, direction: DirectionLoading)
}
