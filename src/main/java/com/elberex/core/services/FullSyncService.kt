package com.elberex.core.services

/**
 * Synchronizes every module at once (drawer sync button, dashboard pull).
 */
interface FullSyncService {

    /**
     * True when there is local statistics not yet sent to the server.
     */
    val hasStatistics: Boolean

    fun sync(listener: FullSyncListener? = null)

    fun addListener(listener: FullSyncListener)

    fun removeListener(listener: FullSyncListener)

    fun refreshUpdateState(listener: FullSyncListener? = null)
}
