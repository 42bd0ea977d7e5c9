/*
 * Tracks the loaded item window from topOffset up to bottomOffset and asks for the neighbouring
 * block when the list reaches its top or bottom; isLoading allows one request at a time.
 */
package com.elberex.core.services

import kotlin.math.max
import kotlin.math.min

class ScrollOffsetPagination(
    private val callback: OnRequestOffsetListener
) : OnLoadOffsetFinishCallback, OnTopDownScrollListener {

    private var topOffset: Int = Int.MAX_VALUE
    private var bottomOffset: Int = 0
    private var isLoading: Boolean = false
    private var itemLimit = 0
    private var itemCount = 0

    fun reset() {
        isLoading = false
        topOffset = Int.MAX_VALUE
        bottomOffset = 0
        itemLimit = 0
        itemCount = 0
    }

    override fun onScrollIsTop() {
        if (!isLoading && topOffset > 0) {
            isLoading = true
            callback.onLoadPage(max(0, topOffset - itemLimit), itemLimit, 1, this)
        }
    }

    override fun onScrollIsDown() {
        if (!isLoading) {
            isLoading = true
            callback.onLoadPage(min(itemCount, bottomOffset), itemLimit, 2, this)
        }
    }

    override fun onLoadOffsetFinished(offset: Int, limit: Int, count: Int) {
        isLoading = false
        itemCount = count
        itemLimit = limit

        // Widens the window: loading offset 40 with limit 20 gives top 40 and bottom 60, so the
        // next top request asks for offset 20 and the next bottom one for offset 60, capped at the
        // item count.
        if (offset < topOffset) topOffset = offset
        if (offset + limit > bottomOffset) bottomOffset = offset + limit
    }

    override fun onLoadOffsetError() {
        isLoading = false
    }
}
