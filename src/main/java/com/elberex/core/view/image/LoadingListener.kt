package com.elberex.core.view.image

/**
 * Follows one image load of ImageHelper: onStart, then onComplete or onError.
 * onProgressUpdate gets the bytes loaded of the total when the loader reports them.
 */
interface LoadingListener {
    fun onStart()

    fun onProgressUpdate(progress: Int, total: Int)

    fun onError()

    fun onComplete()
}
