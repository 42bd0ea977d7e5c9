/*
 * Drives a list of planned events that have no date. It asks the interactor for events using a
 * category filter, a search query and a page offset, keeps every loaded item in allPlans, and
 * sends each result to the view either as a full replacement or as a page added at one end. Join,
 * leave, favorite and open actions run off the main thread and report back on it, then broadcast
 * EventUpdateListEvent so other lists stay in step. The filter flags, query and deeplinked event
 * id are shared state: showed restores them and reloads, hided saves them and leaves the bus, and
 * onScrollToOffset sets the offset and direction before asking for a page.
 */
package com.elberex.events.screens.planing

import com.elberex.core.getModuleConfiguration
import com.elberex.core.toBoolean
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.MetaOffsetDto
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.events.EventsResponse
import com.elberex.core.view.pagination.DirectionLoading
import com.elberex.core.view.pagination.OffsetPaginationListener
import com.elberex.core.view.pagination.PaginationData
import com.elberex.events.EventsRouter
import com.elberex.events.screens.events.EventsClickListener
import com.elberex.events.screens.events.EventsInteractor
import com.elberex.events.screens.events.adapter.EventsAdapter
import com.elberex.events.screens.home.DeeplinkEventsArguments
import com.elberex.events.screens.home.TabEventsArguments
import com.elberex.events.services.EventUnSelectEvent
import com.elberex.events.services.EventUpdateListEvent
import com.elberex.events.services.EventsAnalyticService
import com.elberex.events.services.EventsProvider
import com.elberex.events.services.EventsUpdateBus
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * Acts as the list presenter and as the listener for clicks, app events and paging, and as a
 * coroutine scope on the main dispatcher for the favorite call.
 */
class PlansPresenter @Inject constructor(
        private val eventsProvider: EventsProvider,
        private val eventsBus: EventsUpdateBus,
        private val appEventBus: AppEventBus,
        private val analyticService: EventsAnalyticService
) : ListPresenter<EventsRouter,
        PlansView,
        EventsInteractor, ScreenArguments>(),
        EventsClickListener, AppEventListener, OffsetPaginationListener, CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override var state: EventsClickListener.State? = null

    override var searchQuery: String = ""
    /**
     * Five category flags, all on by default. selected is the applied filter, while tmpSelected
     * collects dialog toggles until onFilterApplied commits them. Flag index i stands for category
     * id i+1.
     */
    private var selected = BooleanArray(5) { true }
    private var tmpSelected = BooleanArray(5) { true }
    /**
     * Id of an event opened through a deeplink. While it matches no loaded item, setEvents and
     * updateEvents fire EventUnSelectEvent.
     */
    private var lastSelectedId = -1
    /**
     * Null means the next load replaces the whole list. A direction means the page is merged into
     * allPlans and handed to the view for that side.
     */
    var directionLoading: DirectionLoading? = null

    /**
     * Every event item loaded so far, across pages. It is used to find the deeplinked event.
     */
    private val allPlans = mutableListOf<PaginationData<EventDto>>()
    private var scrolled = false

    private var localIsFiltered: Boolean = false

    override fun isFiltered() = localIsFiltered

    /**
     * Offset for the next request. Null requests without an offset, and every finished load sets
     * it back to 0.
     */
    var offset: Int? = 0

    override fun showed() {
        super.showed()
        // The saved flags go into tmpSelected so that the reload in onRefresh applies them. A
        // non-empty saved query reopens the search field expanded.
        state?.let {
            tmpSelected = it.filter
            searchQuery = it.searchQuery

            view.isExpanded = it.searchQuery.isNotEmpty()
            view.searchQuery = it.searchQuery
        }

        onRefresh()
        eventsBus.addListener(this)
        analyticService.sendPlansOpenEvent()
    }

    override fun hided() {
        super.hided()

        // Keeps the committed flags and the current query for the next showed.
        state = EventsClickListener.State(
                searchQuery,
                selected
        )

        eventsBus.removeListener(this)
    }

    override fun onRefresh() {
        onFilterApplied(searchQuery)
    }

    override fun queryChanged(query: String) {
        // A new query starts paging again, and the cleared direction makes the result replace the
        // list.
        directionLoading = null
        offset = null
        // Queries shorter than three characters after trimming load with no text. For example, "ab
        // " gives the plain list and "abc" searches. searchQuery still keeps the raw text.
        if(query.trim().length < 3) {
            onFilterApplied()
        } else {
            onFilterApplied(query)
        }
        searchQuery = query
    }

    override fun onParticipateClick(position: Int, event: EventDto) {
        // userStatus 0 leads to join, and any other value leads to leave. Both calls pass the
        // event's new mark and the "plans" tag.
        val participate = if (event.userStatus == 0) {
            analyticService.sendParticipateClickEvent()
            interactor.join(event.id, event.isNew == 1, "plans")
        } else {
            analyticService.sendCancelParticipationClickEvent()
            interactor.leave(event.id, event.isNew == 1, "plans")
        }

        addDisposable(participate
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    view.fadeInProgress()
                }
                .doFinally {
                    view.fadeOutProgress()
                }
                .subscribe { eventPaticipateResult, t ->
                    if (event.isNew == 1) {
                        appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(this.getModuleConfiguration().id))
                    }
                    if (t != null) {
                        view.showConnectionError()

                        // On failure the event still loses its new mark locally, and that change
                        // is broadcast.
                        if (event.isNew == 1) {
                            event.isNew = 0
                            eventsBus.fireEventOnUiThread(EventUpdateListEvent(event, false))
                        }
                    } else {
                        // A finished call can still carry an error code. Only the event in a
                        // success result is broadcast.
                        if(eventPaticipateResult.isError) {
                            view.parseError(eventPaticipateResult.error.code)
                        } else {
                            eventsBus.fireEventOnUiThread(EventUpdateListEvent(eventPaticipateResult.success.event, false))
                        }
                    }
                })
    }

    override fun onFavoriteClick(position: Int, event: EventDto) {
        // Only the values 0 and 1 are toggled; any other value is left as it is. The message, row
        // refresh and broadcast all happen before the server call.
        if (event.isFavorite == 1) {
            event.isFavorite = 0
        } else if (event.isFavorite == 0) {
            analyticService.sendAddToFavoriteEvent()
            event.isFavorite = 1
        }

        if (event.isFavorite.toBoolean()) {
            view.showFavoriteAddedMessage()
        } else {
            view.showFavoriteRemovedMessage()
        }

        view.refreshItem(position)

        eventsBus.fireEventOnUiThread(EventUpdateListEvent(event, false))

        // The server side of the toggle runs afterwards on Dispatchers.IO, after the list already
        // shows the new state.
        launch(coroutineContext) {
            withContext(Dispatchers.IO, PlansPresenterOnFavoriteClickClosure1x1(this@PlansPresenter, event))
        }
    }

    override fun addEventToCalendar(position: Int, showSignUpDialog: Boolean) {
        //NOP
    }

    override fun addToCalendarClick(
        position: Int,
        actualData: EventDto,
        showSignUpDialog: Boolean
    ) {
        //NOP
    }

    override fun participateFromDialog(position: Int, event: EventDto) {
        //NOP
    }

    override fun onCollapsed() {
        view.useMaterialsEmptyView()
    }

    override fun onExpanded() {
        analyticService.sendSearchClickEvent()
        view.useSearchEmptyView()
    }

    override fun onSelect(position: Int, isSelected: Boolean) {
        // Only the pending flags change here, and nothing loads until onFilterApplied.
        tmpSelected[position] = isSelected
    }

    override fun onFilterClick() {
        analyticService.sendFilterClickEvent()
        view.showFilterDialog(selected)
    }

    override fun onFilterApplied(query: String?) {
        // Turns the flags into 1-based category ids. For example, [true,false,true,true,true]
        // gives [1,3,4,5].
        val selectedLocal = mutableListOf<Int>().apply {
            tmpSelected.forEachIndexed { i, b -> if (b) add(i+1) }
        }

        // Having no flags or all five both mean no filter, so both flag arrays reset to all on. An
        // empty id list is then sent as null, while a full list of five is sent as it is.
        if (selectedLocal.isEmpty() || selectedLocal.size == 5) {
            localIsFiltered = false
            tmpSelected = BooleanArray(5) { true }
            selected = BooleanArray(5) { true }
        } else {
            localIsFiltered = true
            // The clone keeps later dialog toggles in tmpSelected from changing the applied
            // filter.
            selected = tmpSelected.clone()
        }

        addDisposable(interactor.events("plans", selectedLocal.ifEmpty { null }, offset, query)
                .onErrorReturn {
                    // Any request error is replaced by a response built from eventsProvider.list
                    // with zero pagination. So the error branch in subscribe handles only failures
                    // that happen after this point.
                    EventsResponse(eventsProvider.list, MetaOffsetDto(PaginationOffsetDto(0, 0, 0), 0))
                }
                .subscribeOn(Schedulers.io())
                .map { response ->
                    val plans = response.events
                            .filter { it.withoutDate == 1 }
                            .map { PaginationData(EventsAdapter.TYPE_EVENT, it) }

                    // A fresh load empties allPlans. A paged load first removes items equal to the
                    // new ones, so repeated items are not doubled.
                    if (directionLoading == null) {
                        allPlans.clear()
                    } else {
                        allPlans.removeAll(plans)
                    }
                    allPlans.addAll(plans)

                    plans to response.meta
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { pair, e ->
                    offset = 0
                    // Fires after every finished load, whether or not it failed. invalidateMenu
                    // then reflects the isFiltered value set above.
                    appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(this.getModuleConfiguration().id))
                    invalidateMenu()

                    if (e == null) {
                        view.updatePagination(pair.second.pagination)

                        // A fresh load sets the view offset and replaces the list. A paged load
                        // hands the page over with its direction, and falls back to TOP_LOADING if
                        // the direction has become null.
                        if (directionLoading == null) {
                            view.setOffset(
                                pair.second.pagination.offset,
                                pair.first.size
                            )
                            setEvents(pair.first.toMutableList())
                            view.updateLoading()
                        } else {
                            view.updateOffsetByDirection(pair.second.pagination.offset, pair.first.size, directionLoading ?: DirectionLoading.TOP_LOADING)
                            updateEvents(
                                pair.first.toMutableList(),
                                directionLoading?: DirectionLoading.TOP_LOADING
                            )
                        }

                        // The menu shows when a filter is pending or the page has items, and it
                        // hides for an empty, unfiltered result.
                        if(!isDefaultValueFilter() || pair.first.isNotEmpty()) {
                            view.showMenu()
                        } else {
                            view.hideMenu()
                        }
                    } else {
                        view.hideMenu()
                        setEvents(ArrayList())
                        view.showConnectionError()
                    }
                }
        )

        // Checked right after subscribing, so the toast does not wait for the request to finish.
        if (!interactor.isOnline()) {
            view.showToastNetworkError()
        }
    }

    fun isDefaultValueFilter(): Boolean {
        // True when no pending flag is off. It reads tmpSelected, not the applied flags.
        return tmpSelected.indexOf(false) == -1
    }

    override fun onEventClick(eventDto: EventDto) {
        analyticService.sendEventOpenEvent()
        // Clears the new mark first. The details screen opens even if that call fails, and
        // IsNewChanged fires only on success for a new event.
        addDisposable(
                interactor.dropNewIfNeeded(eventDto.id, eventDto.isNew == 1, "plans")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { _, tr ->

                            if (tr == null && eventDto.isNew == 1) {
                                appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(this.getModuleConfiguration().id))
                            }

                            router.startDetailsScreen(eventDto.id)
                        }
        )
    }

    private fun setEvents(events: List<PaginationData<EventDto>>) {
        // Searches only the given items. A match is re-broadcast as selected; otherwise any
        // selection is cleared.
        val selectedIndex = events.indexOfFirst { it.data?.id == lastSelectedId }

        if (selectedIndex == -1) {
            eventsBus.fireEventOnUiThread(EventUnSelectEvent())
        } else {
            events[selectedIndex].data?.let {
                eventsBus.fireEventOnUiThread(EventUpdateListEvent(it, true))
            }
        }
        view.setEvents(events)
    }

    private fun updateEvents(events: List<PaginationData<EventDto>>, direction: DirectionLoading) {
        // Unlike setEvents, this searches every loaded page, because the deeplinked event may sit
        // on an earlier page.
        val selectedIndex = allPlans.indexOfFirst { it.data?.id == lastSelectedId }

        if (selectedIndex == -1) {
            eventsBus.fireEventOnUiThread(EventUnSelectEvent())
        } else {
            allPlans[selectedIndex].data?.let {
                eventsBus.fireEventOnUiThread(EventUpdateListEvent(it, true))
            }
        }
        view.updateEvents(events,direction)
    }

    override fun setArguments(arguments: ScreenArguments?) {
        super.setArguments(arguments)

        // Both argument kinds lead to performClickEventDetails with the deeplink id.
        if(arguments is TabEventsArguments) {
            arguments.deeplink?.let { performClickEventDetails(it.id) }
        }

        if (arguments is DeeplinkEventsArguments) {
            performClickEventDetails(arguments.id)
        }
    }

    fun performClickEventDetails(id: Int) {
        lastSelectedId = id
        view.refreshItemById(lastSelectedId)
        // If the event is not loaded yet, only its id is recorded, and the next load then marks it
        // as selected.
        val eventDto = allPlans.firstOrNull { it.data?.id == id }

        eventDto?.data?.let { onEventClick(it) }
    }

    override fun invalidateMenu() {
        // The filter icon follows the state that the last onFilterApplied set.
        if (isFiltered()) {
            view.setFilterActivated()
        } else {
            view.setFilterDefault()
        }
    }

    override fun onEvent(event: AppEvent?) {
        if (event is EventUpdateListEvent) {
            // Refreshes the matching row with the updated event from the bus.
            view.refreshItem(PaginationData(EventsAdapter.TYPE_EVENT, event.event))
        }
    }

    override fun onScrollToOffset(offset: Int, direction: DirectionLoading) {
        // Records the page position and direction, then loads that page through onFilterApplied,
        // which merges it into allPlans.
        this.offset = offset
        this.directionLoading = direction
        onFilterApplied()
    }
}
