/*
 * Hears a content load: start, progress per task, then complete or error.
 */
package com.elberex.core.services.synchronization

interface SyncProgressListener {
    fun onStart()

    fun onProgress(state: SyncState)

    fun onComplete()

    fun onError(e: Exception)
}
