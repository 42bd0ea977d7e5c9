package com.elberex.core.services

/**
 * Asked by ScrollOffsetPagination for items from offset; direction is 1 upwards, 2 downwards.
 */
interface OnRequestOffsetListener {
    fun onLoadPage(offset: Int, limit: Int, direction: Int, onLoadCallback: OnLoadOffsetFinishCallback)
}
