package com.elberex.core.services

/**
 * Told by a task when its work is over.
 */
interface CompletableTask {
    suspend fun onComplete(success: Boolean)
}
