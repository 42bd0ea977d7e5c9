/*
 * Suspend lambda that tells the listener whether sync failed or was not needed, judged by the
 * service's update flag.
 */
package com.elberex.services

import com.elberex.core.services.FullSyncListener
import kotlinx.coroutines.CoroutineScope

internal class FullSynchronizationServiceRefreshUpdateStateClosure1x1(
    private val service: FullSynchronizationService,
    private val listener: FullSyncListener,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when {
            // Only true counts, so false and null both lead to onSyncNotNeeded.
            service.internalIsUpdated == true -> listener.onSyncFailed()
            else -> listener.onSyncNotNeeded()
        }
    }

}
