/*
 * Shows a paged, filterable and searchable list of events and handles the joining, leaving,
 * favorite and calendar actions on them. Each load goes through onFilterApplied: it turns the
 * pending type filter into type ids, fetches a page, orders past before future events, inserts
 * separator rows and wraps everything in PaginationData for the view. The presenter keeps shared
 * state between calls: the pending and applied filter arrays, allEvents, the paging offset and
 * direction that one load uses and then resets, and currentEvent for the calendar dialogs. It
 * listens on eventsBus only between showed and hided, and redraws a row whenever an
 * EventUpdateListEvent arrives.
 */
package com.elberex.events.screens.events

import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.events.EventResponse
import com.elberex.core.toBoolean
import com.elberex.core.view.pagination.DirectionLoading
import com.elberex.core.view.pagination.OffsetPaginationListener
import com.elberex.core.view.pagination.PaginationData
import com.elberex.events.EventsRouter
import com.elberex.events.screens.events.adapter.EventsAdapter
import com.elberex.events.screens.home.DeeplinkEventsArguments
import com.elberex.events.services.EventUnSelectEvent
import com.elberex.events.services.EventUpdateListEvent
import com.elberex.events.services.EventsAnalyticService
import com.elberex.events.services.EventsUpdateBus
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EventsPresenter @Inject constructor(
    private val eventsBus: EventsUpdateBus,
    private val appEventBus: AppEventBus,
    private val analyticService: EventsAnalyticService,
) : ListPresenter<EventsRouter, EventsAndroidView<EventsPresenter>, EventsInteractor, ScreenArguments>(),
    EventsClickListener,
    AppEventListener,
    OffsetPaginationListener,
    CoroutineScope {

    /**
     * Written in hided and read back in showed, so the search text and filter survive while the
     * screen is hidden.
     */
    override var state: EventsClickListener.State? = null

    override var searchQuery: String = ""

    /**
     * Reflects localIsFiltered, which only onFilterApplied changes.
     */
    override fun isFiltered() = localIsFiltered

    private var localIsFiltered: Boolean = false

    /**
     * The applied type filter. Position i stands for event type id i + 1, and all five true means
     * no filter.
     */
    private var selected: BooleanArray = BooleanArray(5) { true }

    /**
     * The pending filter that the dialog edits through onSelect. It becomes the applied filter
     * only when onFilterApplied runs.
     */
    private var tmpSelected: BooleanArray = BooleanArray(5) { true }

    /**
     * Every event loaded so far. A full load clears it and a paged load merges into it. It is
     * searched for lastSelectedId and for the deeplinked event.
     */
    private val allEvents: MutableList<EventDto> = mutableListOf()

    /**
     * Taken once when the presenter is built, so every past/future split compares against this
     * instant and not the current time.
     */
    private val now = Calendar.getInstance().time

    /**
     * Stays -1 until a deeplink sets it. If no loaded event has this id, the list loads fire
     * EventUnSelectEvent.
     */
    private var lastSelectedId = -1

    /**
     * A null offset asks for the first page. onScrollToOffset sets it, and queryChanged and every
     * load response clear it.
     */
    var offset: Int? = null

    /**
     * Null means the next result replaces the list. Any other value means the rows are added in
     * that direction.
     */
    var directionLoading: DirectionLoading? = null

    /**
     * Makes sure the automatic scroll to future events happens only once per presenter.
     */
    private var scrolled = false

    /**
     * The getter creates a new Job each time it is read, so coroutines launched with it do not
     * share a parent Job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun viewCreated() {
        super.viewCreated()
        // The first load uses the current searchQuery, which is empty on a fresh presenter.
        onRefresh()
        analyticService.sendAllEventsOpenEvent()
    }

    override fun showed() {
        super.showed()
        // Registered here and removed in hided, so bus updates reach this presenter only while it
        // is shown.
        eventsBus.addListener(this)
        val savedState = state
        if (savedState != null) {
            // Restored into the pending array. The next onFilterApplied copies it into selected.
            tmpSelected = savedState.filter
            searchQuery = savedState.searchQuery
            getView().searchQuery = savedState.searchQuery
        }
    }

    override fun hided() {
        super.hided()
        // Saves the applied filter, so changes left pending in the dialog are not kept.
        state = EventsClickListener.State(searchQuery, selected)
        eventsBus.removeListener(this)
    }

    override fun onRefresh() {
        onFilterApplied(searchQuery)
    }

    /**
     * Set by addToCalendarClick and by a successful join or leave. addEventToCalendar reads it, so
     * calling that first throws UninitializedPropertyAccessException.
     */
    private lateinit var currentEvent: EventDto

    override fun onParticipateClick(position: Int, event: EventDto) {
        // A userStatus of 0 sends a join request. Any other value sends a leave request.
        val observable = if (event.userStatus == 0) {
            analyticService.sendParticipateClickEvent()
            interactor.join(
                id = event.id,
                isNew = event.isNew == 1,
                scope = "events"
            )
        } else {
            analyticService.sendCancelParticipationClickEvent()
            interactor.leave(
                id = event.id,
                isNew = event.isNew == 1,
                scope = "events"
            )
        }
        // Progress shows on subscribe and is hidden in doFinally, whether the request succeeds or
        // fails.
        addDisposable(
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { getView().fadeInProgress() }
                .doFinally { getView().fadeOutProgress() }
                .subscribe(
                    { response, throwable ->
                        if (event.isNew == 1) {
                            // Sent for a new event whatever the outcome, because the server call
                            // may already have dropped its new mark.
                            appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(getModuleConfiguration().id))
                        }
                        throwable?.let {
                            // On a transport error, a new event is marked as not new locally and
                            // broadcast without redrawing the view.
                            getView().showConnectionError()
                            if (event.isNew == 1) {
                                event.isNew = 0
                                eventsBus.fireEventOnUiThread(EventUpdateListEvent(event, false))
                            }
                        } ?: if (response.isError) {
                            getView().parseError(response.error.code)
                        } else {
                            // The event returned by the server replaces the row through the bus.
                            // The cast throws if success holds anything other than EventResponse.
                            eventsBus.fireEventOnUiThread(
                                EventUpdateListEvent(
                                    event = (response.success as EventResponse).event,
                                    refreshView = false
                                )
                            )
                            currentEvent = event
                            // Checks the clicked object, not the event from the response. The
                            // dialog therefore follows a join of a dated event that needs no visit
                            // confirmation. The else Unit gives the elvis branch a value.
                            if (event.userStatus == 0 &&
                                event.confirmVisit != 1 &&
                                event.withoutDate != 1
                            ) {
                                getView().showSuccessSignUp(event.name.orEmpty())
                            } else Unit
                        }
                    }
                )
        )
    }

    override fun onFavoriteClick(position: Int, event: EventDto) {
        // Only the values 0 and 1 are toggled. Any other value is left as it is before the message
        // is chosen.
        when {
            event.isFavorite == 1 -> event.isFavorite = 0
            event.isFavorite == 0 -> {
                analyticService.sendAddToFavoriteEvent()
                event.isFavorite = 1
            }
        }
        if (event.isFavorite.toBoolean()) {
            getView().showFavoriteAddedMessage()
        } else {
            getView().showFavoriteRemovedMessage()
        }
        // The row and the bus are updated at once, before the request that saves the change has
        // run.
        getView().refreshItem(position)
        eventsBus.fireEventOnUiThread(
            EventUpdateListEvent(
                event = event,
                refreshView = false
            )
        )
        // The launch starts on Main and then moves to Dispatchers.IO for the saving work.
        launch(coroutineContext) {
            withContext(Dispatchers.IO, EventsPresenterOnFavoriteClickClosure1x1(this@EventsPresenter, event))
        }
    }

    override fun participateFromDialog(position: Int, event: EventDto) {
        // Only joins. If the user already takes part, nothing happens, and unlike
        // onParticipateClick there is no analytics and no sign-up dialog.
        if (event.userStatus == 0) {
            addDisposable(
                interactor.join(event.id, event.isNew == 1, "events")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { getView().fadeInProgress() }
                    .doFinally { getView().fadeOutProgress() }
                    .subscribe(
                        { response, throwable ->
                            if (event.isNew == 1) {
                                appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(getModuleConfiguration().id))
                            }
                            throwable?.let {
                                getView().showConnectionError()
                                if (event.isNew == 1) {
                                    event.isNew = 0
                                    eventsBus.fireEventOnUiThread(EventUpdateListEvent(event, false))
                                }
                            } ?: if (response.isError) {
                                getView().parseError(response.error.code)
                            } else {
                                currentEvent = event
                                eventsBus.fireEventOnUiThread(
                                    EventUpdateListEvent(
                                        event = (response.success as EventResponse).event,
                                        refreshView = false
                                    )
                                )
                            }
                        }
                    )
            )
        }
    }

    override fun queryChanged(query: String) {
        // Resetting paging makes the search result replace the whole list.
        directionLoading = null
        offset = null
        // A query shorter than three characters once trimmed loads with no query. For example " ab
        // " becomes "ab", two characters, so it gives the unsearched list, while "abc" is sent.
        // searchQuery still stores the raw text.
        if (query.trim().length < 3) {
            onFilterApplied()
        } else {
            onFilterApplied(query)
        }
        searchQuery = query
    }

    override fun onExpanded() {
        analyticService.sendSearchClickEvent()
        getView().hideElements()
        getView().useSearchEmptyView()
    }

    override fun onCollapsed() {
        onFilterApplied()
        getView().useMaterialsEmptyView()
    }

    override fun onSelect(position: Int, isSelected: Boolean) {
        // The position must be 0 to 4, or the array access throws.
        tmpSelected[position] = isSelected
    }

    override fun onScrollToOffset(offset: Int, direction: DirectionLoading) {
        // onFilterApplied uses this offset and direction for its next load.
        this.offset = offset
        this.directionLoading = direction
        onFilterApplied()
    }

    override fun onFilterApplied(query: String?) {
        // Filter positions map to 1-based event type ids
        val checkedIndexes = arrayListOf<Int>()
        // For example, the flags [true, false, true, false, false] give checkedIndexes [1, 3].
        tmpSelected.forEachIndexed { index, item -> if (item) checkedIndexes.add(index + 1) }
        when {
            // Having no type or all five types checked both count as no filter, so both arrays go
            // back to all true.
            checkedIndexes.isEmpty() || checkedIndexes.size == 5 -> {
                localIsFiltered = false
                tmpSelected = BooleanArray(5) { true }
                selected = BooleanArray(5) { true }
            }
            else -> {
                // Copied so that later onSelect edits do not change the applied filter.
                selected = tmpSelected.copyOf()
                localIsFiltered = true
            }
        }
        // Uses checkedIndexes from before the reset. Nothing checked sends null, while all five
        // checked sends [1, 2, 3, 4, 5].
        val typeOfEvent = checkedIndexes.takeIf { it.isNotEmpty() }
        addDisposable(
            interactor.events("events", typeOfEvent, offset, query)
                .map {
                    // This map runs on the io scheduler thread, so allEvents and futurePosition
                    // are changed there. Events with a withoutDate value other than 0 are dropped.
                    val events: List<EventDto> = it.events.filter { event -> event.withoutDate == 0 }
                    // endDate is in seconds and is scaled to milliseconds. An event that ends
                    // exactly at now falls into neither list and is dropped.
                    val pastEvents = events.filter { event -> event.endDate * 1000 < now.time }
                    val futureEvents = events.filter { event -> event.endDate * 1000 > now.time }
                    val eventsUi = pastEvents + futureEvents
                    if (directionLoading == null) {
                        allEvents.clear()
                    } else {
                        // removeAll depends on EventDto equality, so an event fetched again moves
                        // to the end instead of appearing twice.
                        allEvents.removeAll(eventsUi)
                    }
                    allEvents.addAll(eventsUi)
                    val withSeparators: MutableList<Any> = eventsUi.toMutableList()
                    // With past events p1, p2, p3 and future events f1, f2, index is 3. Future
                    // goes in at 3 and futurePosition is 4.
                    val index = eventsUi.indexOfFirst { event ->
                        event.endDate * 1000 > now.time
                    }
                    if (index >= 0) {
                        getView().futurePosition = index + 1
                        withSeparators.add(index, Separator.Future)
                    }
                    // Continuing that example, indexPast is 0 and Past goes in at 0. The rows
                    // become [Past, p1, p2, p3, Future, f1, f2], so Future ends at position 4.
                    val indexPast = eventsUi.indexOfFirst { event ->
                        event.endDate * 1000 < now.time
                    }
                    if (indexPast >= 0) {
                        withSeparators.add(indexPast, Separator.Past)
                    }

                    // TYPE_DATE marks separator rows and TYPE_EVENT marks event rows. The count {
                    // it.type == TYPE_EVENT } calls below depend on this, as do the
                    // refreshItem(PaginationData(TYPE_EVENT, ...)) calls.
                    val resultList = withSeparators.map { event ->
                        if (event is Separator) {
                            PaginationData(
                                type = EventsAdapter.TYPE_DATE,
                                data = event
                            )
                        } else {
                            PaginationData(
                                type = EventsAdapter.TYPE_EVENT,
                                data = event
                            )
                        }
                    }
                    resultList to it.meta
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { getView().hideElements() }
                .subscribe(
                    { data, error ->
                        offset = null
                        // Sent after every load, whether it succeeded or failed.
                        appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(getModuleConfiguration().id))
                        invalidateMenu()
                        if (error == null) {
                            getView().showElements()
                            getView().updatePagination(data.second.pagination)
                            // On a full load the count passed to setOffset covers event rows only,
                            // not separators.
                            if (directionLoading == null) {
                                getView().setOffset(
                                    data.second.pagination.offset,
                                    data.first.count { it.type == EventsAdapter.TYPE_EVENT }
                                )
                                setEvents(data.first.toMutableList())
                                val args = getArguments()
                                // On each full load while the arguments are
                                // DeeplinkEventsArguments, the list scrolls to the event and opens
                                // its details. allEvents is already filled in map at this point.
                                if (args is DeeplinkEventsArguments) {
                                    scrolled = true
                                    getView().scrollToEvent(args.id)
                                    performClickEventDetails(args.id)
                                } else if (!scrolled) {
                                    scrolled = true
                                    getView().scrollToFuture()
                                }
                                getView().updateLoading()
                            } else {
                                // On a paged load the view only adds rows. TOP_LOADING is a
                                // fallback in case the direction reads null here.
                                getView().updateOffsetByDirection(
                                    data.second.pagination.offset,
                                    data.first.count { it.type == EventsAdapter.TYPE_EVENT },
                                    directionLoading ?: DirectionLoading.TOP_LOADING
                                )
                                updateEvents(
                                    data.first.toMutableList(),
                                    directionLoading ?: DirectionLoading.TOP_LOADING
                                )
                            }
                            // The menu is hidden only when the list is empty and no type filter is
                            // pending.
                            if (isDefaultValueFilter() && data.first.isEmpty()) {
                                getView().hideMenu()
                            } else {
                                getView().showMenu()
                            }
                        } else {
                            getView().hideMenu()
                            // On error the list is emptied and the menu hidden.
                            setEvents(listOf())
                            getView().showConnectionError()
                        }
                        // Resetting the direction makes the next load replace the list unless a
                        // scroll sets it again.
                        directionLoading = null
                    }
                )
        )
        // Checked right after the request starts, not when it finishes, so the toast can appear
        // while the load is still running.
        if (!interactor.isOnline()) {
            getView().showToastNetworkError()
        }
    }

    /**
     * True when every position in the pending array is checked.
     */
    private fun isDefaultValueFilter() = tmpSelected.indexOf(false) == -1

    private fun updateEvents(
        events: MutableList<PaginationData<Any>>,
        directionLoading: DirectionLoading
    ) {
        // Searches every loaded event, not just the new page, and broadcasts the selected one with
        // refreshView true, or an unselect if it is not found.
        val index = allEvents.indexOfFirst {
            it.id == lastSelectedId
        }
        if (index == -1) {
            eventsBus.fireEventOnUiThread(EventUnSelectEvent())
        } else {
            eventsBus.fireEventOnUiThread(
                EventUpdateListEvent(
                    event = allEvents[index],
                    refreshView = true
                )
            )
        }
        getView().updateEvents(
            events = events,
            direction = directionLoading
        )
    }

    private fun setEvents(events: List<PaginationData<Any>>) {
        // Separator rows give null from the safe cast, so only event rows can match.
        val index = events.indexOfFirst {
            ((it.data as? EventDto)?.id == lastSelectedId)
        }
        if (index == -1) {
            eventsBus.fireEventOnUiThread(EventUnSelectEvent())
        } else {
            (events[index].data as? EventDto)?.let {
                eventsBus.fireEventOnUiThread(
                    EventUpdateListEvent(
                        event = it,
                        refreshView = true
                    )
                )
            }
        }
        getView().setEvents(events)
    }

    override fun onEventClick(eventDto: EventDto) {
        analyticService.sendEventOpenEvent()
        // The details screen opens whether dropping the new mark succeeded or not. IsNewChanged is
        // sent only on success for a new event.
        addDisposable(
            interactor.dropNewIfNeeded(eventDto.id, eventDto.isNew == 1, "events")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _, throwable ->
                    if (throwable == null) {
                        if (eventDto.isNew == 1) {
                            appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(getModuleConfiguration().id))
                        }
                    } else {
                        throwable.printStackTrace()
                    }
                    getRouter().startDetailsScreen(eventDto.id)
                }
        )
    }

    override fun onFilterClick() {
        analyticService.sendFilterClickEvent()
        // The dialog edits a copy, so dismissing it without applying leaves selected unchanged.
        tmpSelected = selected.copyOf()
        getView().showFilterDialog(tmpSelected)
    }

    private fun performClickEventDetails(id: Int) {
        // The id is stored before the refresh so the view can mark that row. Details open only if
        // the event is in allEvents.
        lastSelectedId = id
        getView().refreshItemById(lastSelectedId)
        allEvents.firstOrNull {
            it.id == id
        }?.let {
            onEventClick(it)
        }
    }

    override fun addToCalendarClick(position: Int, actualData: EventDto, showSignUpDialog: Boolean) {
        // Stored so addEventToCalendar knows which event to add once the dialog is confirmed.
        currentEvent = actualData
        getView().showAddToCalendarDialog(position, actualData.name.orEmpty(), showSignUpDialog)
    }

    override fun addEventToCalendar(position: Int, showSignUpDialog: Boolean) {
        addDisposable(
            interactor.addEventToCalendar(currentEvent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it != null) {
                        getView().showSuccessFullyAdded()
                        // The sign-up dialog needs both the interactor check and the caller's
                        // showSignUpDialog flag.
                        if (interactor.shouldAndCanSighUp(currentEvent)) {
                            if (showSignUpDialog) {
                                getView().showSignUpDialog(position, currentEvent)
                            }
                        }
                    }
                }
        )
    }

    override fun onEvent(event: AppEvent) {
        when (event) {
            is EventUpdateListEvent -> {
                // Only EventUpdateListEvent is handled. The row is wrapped as TYPE_EVENT so the
                // view matches it against event rows.
                getView().refreshItem(PaginationData(EventsAdapter.TYPE_EVENT, event.event))
            }
        }
    }

    override fun setResultArguments(arguments: ResultScreenArguments?) {
        super.setResultArguments(arguments)
        if (arguments is EventsScreenResultArguments) {
            // A result from another screen that carries an event redraws that event's row.
            getView().refreshItem(PaginationData(EventsAdapter.TYPE_EVENT, arguments.event))
        }
    }

    override fun invalidateMenu() {
        // Follows localIsFiltered as the last onFilterApplied left it.
        if (isFiltered()) {
            getView().setFilterActivated()
        } else {
            getView().setFilterDefault()
        }
    }
}
