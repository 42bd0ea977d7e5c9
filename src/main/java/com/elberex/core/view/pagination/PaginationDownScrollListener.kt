package com.elberex.core.view.pagination

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the last row comes into view, while the listener is not loading
 * and pages remain. The page is worked out from the rows held and the page size.
 */
class PaginationDownScrollListener(private val listener: PaginationListener) : RecyclerView.OnScrollListener() {

    private var meta = PaginationMetaInfo()

    fun setPaginationMeta(meta: PaginationMetaInfo) {
        this.meta = meta
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0 || listener.isLoading()) return
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val count = recyclerView.adapter?.itemCount ?: return
        if (count == 0 || manager.findLastVisibleItemPosition() < count - 1) return
        val nextPage = count / meta.limit + 1
        if (nextPage <= meta.maxPage) listener.onRequestItem(count, nextPage)
    }
}
