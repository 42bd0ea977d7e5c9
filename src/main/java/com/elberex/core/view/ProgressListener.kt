package com.elberex.core.view

/**
 * Told the new progress whenever the user drags a progress view.
 */
interface ProgressListener {
    fun onProgressChanged(progress: Int, max: Int)
}
