/*
 * Result of an OnRequestPageListener page load: whether it was the last page, or an error.
 */
package com.elberex.core.services

interface OnLoadPageFinishCallback {
    fun onLoadPageFinished(lastPage: Boolean)

    fun onLoadPageError()
}
