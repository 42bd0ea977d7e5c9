package com.elberex.core.view.pagination

/**
 * One row of a paged list: its view type and its item. Rows are equal when both are, so a row
 * that arrives again with a later page can be found among those shown.
 */
data class PaginationData<out T>(val type: Int, val data: T)
