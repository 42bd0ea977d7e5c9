/*
 * Loads and updates events and plans, backed by a remote API and a local cache. events() fetches
 * one page and filters and sorts it. On any error it rebuilds the page from the cache. In both
 * cases it then stores the list and the count of new items in module storage. join() and leave()
 * first clear an event's "new" mark through dropNewIfNeeded(), then call the API and cache the
 * returned event. Ids whose "new" mark was dropped are kept in a pending list until the server
 * confirms, and offline results treat them as already seen.
 */
package com.elberex.events.screens.events

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.getModuleConfiguration
import com.elberex.core.services.MetaOffsetDto
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.events.EventResponse
import com.elberex.core.services.events.EventsApiService
import com.elberex.core.services.events.EventsResponse
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.eventsFavorite
import com.elberex.events.services.EventIsNew
import com.elberex.events.services.EventsContextInteractorService
import com.elberex.events.services.EventsIsNewProvider
import com.elberex.events.services.EventsModuleStorage
import com.elberex.events.services.EventsProvider
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import javax.inject.Inject

class EventsInteractor @Inject constructor(
    private val eventsApi: EventsApiService,
    private val eventsProvider: EventsProvider,
    private val eventsModuleStorage: EventsModuleStorage,
    private val eventsIsNewProvider: EventsIsNewProvider,
    private var contextInteractor: EventsContextInteractorService
) : Interactor() {

    /**
     * Taken from the application's assembly at construction time, not injected.
     */
    private val favoritesService = BaseApp.getApplication().assembly
        .getInstance(FavoritesService::class.java)

    fun events(scope: String? = null, filters: List<Int>? = null, offset: Int? = null, textQuery: String? = null): Single<EventsResponse> {
        return eventsApi.events(scope, filters, offset, textQuery)
            .map {
                (it.success as EventsResponse).let { response ->
                    val eventDtos = response.events
                        .filter { item -> !item.name.isNullOrEmpty() && !item.description.isNullOrEmpty() }
                        .toMutableList()
                    // Events with an empty name or description have already been removed. The rest
                    // are ordered by start date, earliest first.
                    if (eventDtos.size > 1) {
                        eventDtos.sortBy { data -> data.startDate }
                    }
                    return@map EventsResponse(eventDtos, response.meta)
                }
            }
            .onErrorReturn {
                // Fallback for any API error: the page is rebuilt from the cache for the same
                // filters. An empty cache yields an empty list.
                var eventDtos: MutableList<EventDto>? = null
                var countNew = 0
                val offlineList = eventsProvider.getList(filters)
                if (offlineList != null) {
                    val idListIsNew = eventsIsNewProvider.list.map { item -> item.id }
                    for (i in offlineList) {
                        // Ids still waiting in the pending list are shown as seen even if the
                        // cache still marks them new.
                        i.isNew = if (i.id in idListIsNew) 0 else i.isNew
                        // A new item is counted for "events" only when it has a start date, and
                        // for "plans" only when its start date is 0.
                        if ((i.startDate != 0L && scope == "events" || i.startDate == 0L && scope == "plans") && i.isNew == 1)
                            countNew++
                    }
                    eventDtos = offlineList.sortedBy { item -> item.startDate }.toMutableList()
                }
                return@onErrorReturn EventsResponse(eventDtos ?: mutableListOf(), MetaOffsetDto(PaginationOffsetDto.getInstance(), countNew))
            }
            .doOnSuccess {
                // This also runs after the error fallback, so cached items are written back and
                // the counters take the offline count.
                eventsProvider.addList(it.events)
                when (scope) {
                    "events" -> eventsModuleStorage.countNewEvents = it.meta.newsCount
                    "plans" -> eventsModuleStorage.countNewPlans = it.meta.newsCount
                }
            }
    }

    fun isOnline(): Boolean {
        return contextInteractor.isOnline()
    }

    fun join(id: Int, isNew: Boolean, scope: String): Single<BaseElberexBean<EventResponse, Any>> {
        return dropNewIfNeeded(id, isNew, scope)
            .flatMap { eventsApi.join(id) }
            .doOnSuccess {
                // Only a successful response updates the cache; errors pass through unchanged.
                it.success?.let { success -> eventsProvider.addObject(success.event) }
            }
    }

    fun leave(id: Int, isNew: Boolean, scope: String):
            Single<BaseElberexBean<EventResponse, Any>> {
        return dropNewIfNeeded(id, isNew, scope).flatMap {
            eventsApi.leave(id).doOnSuccess {
                it.success?.let { success -> eventsProvider.addObject(success.event) }
            }
        }
    }

    /**
     * Single.just runs the calendar insert as soon as this is called, not when the result is
     * subscribed.
     */
    fun addEventToCalendar(currentEvent: EventDto): Single<String> = getModuleConfiguration()
            .run { Single.just(eventsProvider.addEventToCalendar(id, currentEvent)) }

    /**
     * Runs only on subscription when isNew is set. It drops the local "new" mark, decrements the
     * scope counter and queues the id. It then sends all queued ids without waiting for the reply,
     * and the queue is cleared only after a success. It emits true at once, so join and leave
     * never wait on this request.
     */
    fun dropNewIfNeeded(id: Int, isNew: Boolean, scope: String): Single<Boolean> {
        return if (isNew) Single.create<Boolean> {
            eventsProvider.dropIsNew(id)
            when (scope) {
                "events" -> eventsModuleStorage.decrementCountNewEvents()
                "plans" -> eventsModuleStorage.decrementCountNewPlans()
            }
            eventsIsNewProvider.addObject(EventIsNew(id))
            val idList = eventsIsNewProvider.list.map { item -> item.id }
            eventsApi.dropIsNew(idList).subscribe { success: BaseElberexBean<Any, Any>?, _: Throwable? ->
                success?.let {
                    eventsIsNewProvider.deleteAll()
                }
            }
            it.onSuccess(true)
        } else Single.just(true)
    }

    /**
     * True only if the user has not signed up, the limit is not reached and registration is still
     * open. Time is compared in seconds, so with registerEndDate 1000 and now at 999 seconds the
     * result is true.
     */
    fun shouldAndCanSighUp(event: EventDto): Boolean = event.userStatus == 0 &&
            event.isLimitReached != 1 &&
            System.currentTimeMillis() / 1000 < event.registerEndDate

    suspend fun setFavorite(event: EventDto) {
        favoritesService.updateFavorite(eventsFavorite(event))
    }
}
