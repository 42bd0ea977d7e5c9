package com.elberex.core.view.pagination

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A list that holds a window of a longer server list (offset/limit paging) and asks its listener
 * for the page before the window when scrolled to the top, or after it when scrolled to the
 * bottom. One page is asked for at a time; the next ask waits until the window is updated.
 */
class LinearPaginationRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var listener: OffsetPaginationListener? = null
    private var total = 0
    private var limit = 0
    /** Server offset of the first row held, and of the row after the last held. */
    private var topOffset = 0
    private var bottomOffset = 0
    private var loading = false

    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                checkEnds()
            }
        })
    }

    fun setOffsetListener(listener: OffsetPaginationListener) {
        this.listener = listener
    }

    fun updateTotalAndLimit(total: Int, limit: Int) {
        this.total = total
        this.limit = limit
    }

    /**
     * A fresh load: the window is the countElements rows from offset.
     */
    fun setOffset(offset: Int, countElements: Int) {
        topOffset = offset
        bottomOffset = offset + countElements
        loading = false
    }

    /**
     * A page of countElements rows from offset was added at the given end.
     */
    fun updateOffsetDirection(offset: Int, countElements: Int, direction: DirectionLoading) {
        when (direction) {
            DirectionLoading.TOP_LOADING -> topOffset = minOf(topOffset, offset)
            DirectionLoading.BOTTOM_LOADING -> bottomOffset = maxOf(bottomOffset, offset + countElements)
        }
        loading = false
    }

    private fun checkEnds() {
        val listener = listener ?: return
        val manager = layoutManager as? LinearLayoutManager ?: return
        if (loading || limit <= 0) return
        val count = adapter?.itemCount ?: 0
        if (manager.findFirstVisibleItemPosition() == 0 && topOffset > 0) {
            loading = true
            listener.onScrollToOffset(maxOf(0, topOffset - limit), DirectionLoading.TOP_LOADING)
        } else if (count > 0 && manager.findLastVisibleItemPosition() == count - 1 && bottomOffset < total) {
            loading = true
            listener.onScrollToOffset(bottomOffset, DirectionLoading.BOTTOM_LOADING)
        }
    }
}
