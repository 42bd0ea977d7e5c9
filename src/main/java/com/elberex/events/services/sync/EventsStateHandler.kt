/*
 * Fills in the events sync state machine's steps with a Unit payload. The send step reports the
 * ids of stored "is new" marks and clears them once the API answers. The receive steps report the
 * same ids again, then fetch the "events" and "plans" lists, store both locally and save each
 * list's new-item count. Payload creation, cancel and the exception hooks do nothing, and both
 * error handlers return Unit.
 */
package com.elberex.events.services.sync

import com.elberex.core.events.AppEventBus
import com.elberex.core.services.events.EventsApiService
import com.elberex.core.services.events.EventsResponse
import com.elberex.core.services.synchronization.fsm.BaseStateHandler
import com.elberex.events.services.EventsIsNewProvider
import com.elberex.events.services.EventsModuleStorage
import com.elberex.events.services.EventsProvider
import javax.inject.Inject

class EventsStateHandler @Inject constructor(
        eventBus: AppEventBus,
        private val eventsProvider: EventsProvider,
        private val eventsIsNewProvider: EventsIsNewProvider,
        private val storage: EventsModuleStorage,
        private val eventsApi: EventsApiService
) : BaseStateHandler<Unit>(eventBus) {

    override fun createPayload() {}

    fun sendIsNew() {
        val list = eventsIsNewProvider.list.map { it.id }
        // blockingGet blocks the calling thread until the API replies; the marks are deleted only
        // after a non-null result.
        val result = eventsApi.dropIsNew(list).blockingGet()
        if (result != null) {
            eventsIsNewProvider.deleteAll()
        }
    }

    override fun sendData(payload: Unit?) {
        sendIsNew()
    }

    override fun createPayloadWithSendException(payload: Unit?, ex: java.lang.Exception?) {}

    override fun receiveAllData(payload: Unit?) {
        updateEvents()
    }

    override fun createPayloadWithReceiveException(payload: Unit?, ex: java.lang.Exception?) {}

    private fun updateEvents() {
        // The stored marks are cleared only when the call's result equals 1; any other result
        // leaves them in place for the next run.
        if (callAsyncAndWaitCompletion(eventsApi.eventIsNewCall(eventsIsNewProvider.list.map { it.id })) == 1) {
            eventsIsNewProvider.deleteAll()
        }
        // Both responses are cast to EventsResponse. set runs before addList, so plans are added
        // after events are stored rather than being followed by set.
        val eventsRsp = callAsyncAndWaitCompletion(eventsApi.eventsCall("events")) as EventsResponse
        val plansRsp = callAsyncAndWaitCompletion(eventsApi.eventsCall("plans")) as EventsResponse
        eventsProvider.set(eventsRsp.events)
        eventsProvider.addList(plansRsp.events)
        storage.countNewEvents = eventsRsp.meta.newsCount
        storage.countNewPlans = plansRsp.meta.newsCount
    }

    /**
     * Always true, so the local data is treated as invalid on every run.
     */
    override fun isLocalDataInvalidOrEmpty(payload: Unit?): Boolean = true

    override fun receiveUpdates(payload: Unit?) {
        updateEvents()
    }

    override fun handleReceiveErrors(payload: Unit?): Unit? {
        return Unit
    }

    override fun handleSendErrors(payload: Unit?): Unit? {
        return Unit
    }

    override fun onCancel() {
    }

}
