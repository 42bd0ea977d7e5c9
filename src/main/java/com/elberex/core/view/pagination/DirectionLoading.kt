package com.elberex.core.view.pagination

/**
 * Which end of a paged list a page is loaded for: above the first row or below the last.
 */
enum class DirectionLoading {
    TOP_LOADING,
    BOTTOM_LOADING
}
