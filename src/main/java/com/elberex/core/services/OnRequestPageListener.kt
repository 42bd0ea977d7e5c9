package com.elberex.core.services

/**
 * Asked by ScrollDownPagination for the next page; the answer goes back through the callback.
 */
interface OnRequestPageListener {
    fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback)
}
