package com.elberex.core.services

/**
 * Told how a full synchronization ended.
 */
interface FullSyncListener {
    fun onSyncFinished()

    fun onSyncFailed()

    fun onSyncNotNeeded()

    fun onSyncError()
}
