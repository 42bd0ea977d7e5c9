/*
 * Tracks which page of a horizontally scrolling RecyclerView is current, using the scroll offset,
 * range and item count on each scroll. It calls the optional OnPageChangeListener only when the
 * computed page changes, and it exposes the last page through position.
 */
package com.elberex.certification.widgets.pager

import androidx.recyclerview.widget.RecyclerView

import com.elberex.certification.widgets.OnPageChangeListener

import kotlin.math.max
import kotlin.math.min

internal class PageScrollListener : RecyclerView.OnScrollListener() {
    var position = 0
        private set

    private var pageChangeListener : OnPageChangeListener? = null

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val scrollOffset = recyclerView.computeHorizontalScrollOffset()
        val scrollRange = recyclerView.computeHorizontalScrollRange()
        // Page is chosen by where the horizontal center of the view falls within the scroll range
        val scrollPercentage = (scrollOffset + recyclerView.width / 2).toFloat() / scrollRange
        val itemCount = recyclerView.adapter!!.itemCount
        // For example, offset 2000, width 1000, range 5000 and 5 items give 0.5 × 5 = 2.5, so the
        // page is 2. The result is clamped to 0…itemCount−1, and an empty adapter gives 0.
        val position = max(
            0,
            min(
                itemCount - 1,
                (scrollPercentage * itemCount).toInt()
            )
        )
        // Repeated scroll events within the same page send no callback.
        if (this.position != position) {
            this.position = position
            onPageChanged(this.position)
        }
    }

    fun onPageChanged(position: Int) {
        pageChangeListener?.onPageChanged(position)
    }

    fun setPageChangeListener(pageChangeListener: OnPageChangeListener?) {
        this.pageChangeListener = pageChangeListener
    }
}
