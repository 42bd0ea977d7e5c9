/*
 * Suspend lambda that runs the service's favorites sync and passes back its Boolean result to the
 * caller.
 */
package com.elberex.services

import kotlinx.coroutines.CoroutineScope

internal class FullSynchronizationServiceSyncSyncFavoritesClosure1x1(
    private val service: FullSynchronizationService,
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean =
        service.syncFavorites()

}
