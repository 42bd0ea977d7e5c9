/*
 * Suspend lambda that runs the service's info sync and passes back its Boolean result to the
 * caller.
 */
package com.elberex.services

import kotlinx.coroutines.CoroutineScope

internal class FullSynchronizationServiceSyncSyncInfoClosure1x1(
    private val service: FullSynchronizationService,
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean =
        service.syncInfo()

}
