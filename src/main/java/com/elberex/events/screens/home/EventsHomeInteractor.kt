/*
 * Answers the events home screen's questions about whether any events or plans exist and how many
 * are new. The four services are fetched from the application assembly once, when the interactor
 * is built. The "has" checks ask the API for a total for "events" or "plans" and fall back to the
 * provider's stored counts. The new-item counts are read straight from module storage without
 * touching the network.
 */
package com.elberex.events.screens.home

import com.elberex.core.app.BaseApp
import com.elberex.core.services.events.EventsApiService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.events.services.EventsModuleStorage
import com.elberex.events.services.EventsProvider
import com.elberex.screens.types.base.interactor.Interactor
import java.net.UnknownHostException

class EventsHomeInteractor : Interactor() {

    private val eventsProvider = BaseApp.getApplication().assembly.getInstance(EventsProvider::class.java)
    private val eventsModuleStorage = BaseApp.getApplication().assembly.getInstance(EventsModuleStorage::class.java)
    private val eventsApi = BaseApp.getApplication().assembly.getInstance(EventsApiService::class.java)
    private val networkStateManager = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    fun isOnline(): Boolean {
        return networkStateManager.isConnected()
    }

    fun newPlansCount(): Int {
        return eventsModuleStorage.countNewPlans
    }

    fun newEventsCount(): Int {
        return eventsModuleStorage.countNewEvents
    }

    // Falls back to the locally stored count when offline or when the request fails.
    private suspend fun getEventsCount(): Int {
        return try {
            if (!isOnline()) {
                // Throwing here sends the offline case into the same catch as a failed request, so
                // both use one fallback path.
                throw UnknownHostException()
            }
            val response = eventsApi.eventWithLimit(0, "events")
            // If success, meta, pagination or totalCount is null, this throws, so a reply without
            // a total also falls back to the cached count.
            response.success?.meta?.pagination?.totalCount ?: throw NullPointerException()
        } catch (e: Throwable) {
            eventsProvider.eventsCount
        }
    }

    // Falls back to the locally stored count when offline or when the request fails.
    private suspend fun getPlansCount(): Int {
        return try {
            if (!isOnline()) {
                throw UnknownHostException()
            }
            val response = eventsApi.eventWithLimit(0, "plans")
            response.success?.meta?.pagination?.totalCount ?: throw NullPointerException()
        } catch (e: Throwable) {
            eventsProvider.plansCount
        }
    }

    suspend fun isHasPlans(): Boolean {
        // Either count source can give zero, which yields false.
        return getPlansCount() > 0
    }

    suspend fun isHasEvents(): Boolean {
        return getEventsCount() > 0
    }
}
