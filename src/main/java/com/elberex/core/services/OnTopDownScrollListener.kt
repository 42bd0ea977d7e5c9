package com.elberex.core.services

/**
 * Told by a list when its top or its end is reached.
 */
interface OnTopDownScrollListener {
    fun onScrollIsTop()

    fun onScrollIsDown()
}
