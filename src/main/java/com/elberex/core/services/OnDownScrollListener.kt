package com.elberex.core.services

/**
 * Told by a list when its end is reached.
 */
interface OnDownScrollListener {
    fun onScrollIsDown()
}
