/*
 * Result of an OnRequestOffsetListener load: its offset, limit and count, or an error.
 */
package com.elberex.core.services

interface OnLoadOffsetFinishCallback {
    fun onLoadOffsetFinished(offset: Int, limit: Int, count: Int)

    fun onLoadOffsetError()
}
