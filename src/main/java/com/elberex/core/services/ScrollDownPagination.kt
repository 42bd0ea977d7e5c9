/*
 * Requests numbered pages as the list is scrolled down, starting at 1; isLoading blocks a second
 * request until the callback reports finish or error, and a last page stops further requests until
 * reset.
 */
package com.elberex.core.services

class ScrollDownPagination(
    private val callback: OnRequestPageListener
): OnLoadPageFinishCallback, OnDownScrollListener {

    private var page = 1
    private var finished = false
    private var isLoading = false

    fun reset() {
        page = 1
        finished = false
        isLoading = false
    }

    override fun onScrollIsDown() {
        if (!finished && !isLoading) {
            isLoading = true
            callback.onLoadPage(page++, this)
        }
    }

    override fun onLoadPageFinished(lastPage: Boolean) {
        isLoading = false
        finished = lastPage
    }

    override fun onLoadPageError() {
        isLoading = false
    }

}
