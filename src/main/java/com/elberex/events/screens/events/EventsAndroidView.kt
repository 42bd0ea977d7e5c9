/*
 * Drives the events list screen: it binds a paginated RecyclerView to an adapter and a presenter,
 * and turns presenter calls into list updates, menu changes, notices and dialogs. User actions
 * flow back the other way, since the search box, the filter and refresh items, the filter dialog
 * and the calendar and sign-up dialogs all report to the presenter. A single layoutManager both
 * lays out the list and feeds the scroll listener that points the scroller button toward
 * futurePosition. Search mode lives in isExpanded and searchQuery, which prepareMenu reads so that
 * a rebuilt menu comes back with search still open. The menu and filterItem stay null until
 * prepareMenu runs.
 */
package com.elberex.events.screens.events

import android.Manifest
import android.content.DialogInterface
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.background
import com.elberex.core.bind
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.string
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.core.view.pagination.DirectionLoading
import com.elberex.core.view.pagination.LinearPaginationRecyclerView
import com.elberex.core.view.pagination.OffsetPaginationListener
import com.elberex.core.view.pagination.PaginationData
import com.elberex.events.R
import com.elberex.events.screens.events.adapter.EventsAdapter
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.android.screen.list.OnEmptyListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import com.tbruyelle.rxpermissions.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * PresenterType must meet all three bounds at once: the adapter takes it as the row click target,
 * and the pagination RecyclerView takes it as its offset listener.
 */
open class EventsAndroidView<PresenterType>
@Inject
constructor(@IsTablet val isTablet: Boolean) :
    AndroidListView<PresenterType, EventsAdapter<PresenterType>>() where PresenterType : ListPresenter<*, *, *, *>, PresenterType : EventsClickListener, PresenterType : OffsetPaginationListener
{

    override fun bindView(view: View) {
        super.bindView(view)
        // The materials empty view is the default; useSearchEmptyView swaps in the search variant
        // later.
        useMaterialsEmptyView()
        addDecorator()
        list.addOnScrollListener(CustomScrollListener())

        recyclerView.setOnClickListener {

        }

        recyclerView.apply {
            // Pagination offset events from the list go straight to the presenter, which the
            // OffsetPaginationListener bound allows.
            setOffsetListener(presenter)
        }
    }


    fun showToastNetworkError(){
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG )
    }

    // The list from the base class must really be a LinearPaginationRecyclerView, or this cast
    // throws ClassCastException. Every pagination call below goes through it.
    override fun getRecyclerView(): LinearPaginationRecyclerView = super.getRecyclerView() as LinearPaginationRecyclerView



    inner class CustomScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                // Each time scrolling stops, scrollY is set to 1, the same value scrollToFuture
                // writes after a jump.
                RecyclerView.SCROLL_STATE_IDLE -> recyclerView.scrollY = 1
                RecyclerView.SCROLL_STATE_DRAGGING -> println("scroll_dragging")
                RecyclerView.SCROLL_STATE_SETTLING -> println("scroll_settling")
            }
        }
    }

    protected open fun addDecorator() {
        // The decorator is created once and reused, so calling this again will not build a second
        // StickHeaderItemDecoration.
        if (stickyDecorator == null) {
            stickyDecorator = StickHeaderItemDecoration(recyclerView, adapter)
        }
        if (stickyDecorator != null) {
            recyclerView.addItemDecoration(stickyDecorator!!)
        }

        // The scroller button jumps the list to futurePosition.
        scroller.setOnClickListener({ v -> scrollToFuture() })

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Worked example: with rows 10 to 15 visible and futurePosition 5, the target is
                // above the window, so the button shows with scroll_up. With futurePosition 20 it
                // shows scroll_down. With 12 it hides. It also hides when futurePosition is
                // negative or search is expanded.
                if (!isExpanded) {
                    val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                    val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    if (futurePosition >= 0) {
                        if (!(firstVisiblePosition <= futurePosition && futurePosition <= lastVisiblePosition)) {
                            scroller.visibility = View.VISIBLE
                            if (futurePosition >= 0 && futurePosition < firstVisiblePosition)
                                scroller.background(R.drawable.scroll_up)
                            else
                                scroller.background(R.drawable.scroll_down)
                        } else {
                            scroller.visibility = View.GONE
                        }
                    } else {
                        scroller.visibility = View.GONE
                    }
                } else {
                    scroller.visibility = View.GONE
                }
            }
        })
    }

    var filterItem: MenuItem? = null
    private var stickyDecorator: StickHeaderItemDecoration? = null

    // The same instance is handed to the list by createLayoutManager. The scroll listener and the
    // scroll methods read visible positions from it, so they must share the one the list really
    // uses.
    private val layoutManager: LinearLayoutManager by lazy { LinearLayoutManager(activity) }
    // True while the search action view is expanded. It is set by the expand listener and read by
    // prepareMenu, showMenu and the scroll listener.
    var isExpanded = false

    private val scroller: View by bind(R.id.scroller)
    private val materialsEmpty: LinearLayout by bind(R.id.materials_empty)
    private val searchEmpty: LinearLayout by bind(R.id.search_empty)
    // Target row for the scroller button; -1 means there is none, and the button stays hidden.
    var futurePosition = -1;

    fun scrollToFuture() {
        // Any value of 0 or less scrolls to the top row: -1 and 0 both give position 0, while 7
        // puts row 7 at the top edge with zero offset.
        layoutManager.scrollToPositionWithOffset(if (futurePosition > 0) futurePosition else 0, 0)
        recyclerView.scrollY = 1
    }

    private var menu: Menu? = null

    fun scrollToEvent(eventId: Int) {
        // A negative position means the adapter has no row for this id, and the call then does
        // nothing.
        val position = adapter.positionOf(eventId)
        if (position >= 0) {
            layoutManager.scrollToPositionWithOffset(position, 0)
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Returns the shared lazy instance instead of building a new one, so positions read
        // elsewhere match the list.
        return layoutManager
    }

    override fun getLayoutId(): Int = R.layout.screen_events
    override fun getEmptyViewLayoutId(): Int = R.layout.events_placeholder
    override fun createAdapter(): EventsAdapter<PresenterType> {
        return EventsAdapter(presenter)
    }


    fun showConnectionError() {
        Notifier.notify(root, R.string.common_no_internet_error_text, Notifier.Length.LONG)
    }

    fun updateEvents(events: List<PaginationData<out Any>>, direction: DirectionLoading) {
        // Merges a page into the adapter according to the direction it was loaded from; setEvents
        // below replaces the whole list instead.
        adapter.updateList(events, direction)
    }

    fun setEvents(events: List<PaginationData<out Any>>) {
        adapter.setList(events)
    }

    fun updatePagination(pagination: PaginationOffsetDto) {
        // Gives the list the server's total count and page size, which its offset tracking uses.
        recyclerView.updateTotalAndLimit(pagination.totalCount, pagination.limit)
    }

    fun updateOffsetByDirection(offset: Int, countElements: Int, direction: DirectionLoading) {
        recyclerView.updateOffsetDirection(offset, countElements, direction)
    }

    fun setOffset(offset: Int, countElements: Int) {
        recyclerView.setOffset(offset, countElements)

    }

    override fun getTitle(): String {
        return string(context, R.string.events_section_title)
    }

    fun showElements() {
        // Sets visibility directly; the next onScrolled callback overrides it with its own rule.
        scroller.visibility = View.VISIBLE
    }

    fun hideMenu() {
        // Before prepareMenu has stored a menu this is a no-op.
        menu?.let {
            it.findItem(R.id.events_filter).isVisible = false
            it.findItem(R.id.events_search).isVisible = false
        }
    }

    fun showMenu() {
        // While search is expanded the filter and search items stay hidden even when asked to
        // show.
        if (!isExpanded) {
            menu?.findItem(R.id.events_filter)?.isVisible = true
            menu?.findItem(R.id.events_search)?.isVisible = true
        }
    }

    fun hideElements() {
        scroller.visibility = View.GONE
    }

    fun showScrollDown() {
        scroller.background(R.drawable.scroll_down)
    }

    fun showScrollUp() {
        scroller.background(R.drawable.scroll_up)
    }

    // Last query sent to the presenter, restored into the search view when the menu is rebuilt in
    // search mode.
    var searchQuery: String = ""
    override fun getMenuResourceId(): Int = R.menu.menu_events

    override fun prepareMenu(menu: Menu) {
        this.menu = menu
        filterItem = menu.findItem(R.id.events_filter)
        val refreshItem = menu.findItem(R.id.events_refresh)
        val searchItem = menu.findItem(R.id.events_search)
        val searchView: CustomSearchView = searchItem.actionView as CustomSearchView

        // Rebuilding the menu during a search reopens the search view with the saved text. The
        // expand listener is attached only later, so this reopening does not call
        // presenter.onExpanded again.
        if (isExpanded) {
            filterItem?.isVisible = false
            refreshItem.isVisible = false
            searchItem.expandActionView()
            searchView.setQuery(searchQuery, false)
        }

        // Lifts the search view's default width cap so it can span the toolbar.
        searchView.maxWidth = Int.MAX_VALUE
        // skipInitialValue drops the value present at subscription, such as a restored query. Fast
        // typing of "abc" yields one emission of "abc" 200 ms after the last key. Queries arriving
        // while the screen is not in STATE_SHOWED are dropped.
        RxSearchView.queryTextChanges(searchView).skipInitialValue()
                .debounce(200, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { query ->
                    if (screen.state == Screen.ScreenState.STATE_SHOWED) {
                        searchQuery = query.toString()
                        presenter.queryChanged(searchQuery)
                    }
                }
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                presenter.onExpanded()
                filterItem?.isVisible = false
                refreshItem.isVisible = false
                isExpanded = true
                // Returning true lets the expand go ahead; the collapse handler does the same.
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                presenter.onCollapsed()
                filterItem?.isVisible = true
                refreshItem.isVisible = true
                isExpanded = false
                return true
            }
        })
        presenter.invalidateMenu()
        super.prepareMenu(menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.events_filter -> {
                presenter.onFilterClick()
                return true
            }
            R.id.events_refresh -> {
                // Refresh reuses onFilterApplied, the same call the filter dialog ends with.
                presenter.onFilterApplied()
                return true
            }
            else -> return super.onMenuItemSelected(menuItem)
        }
    }

    open fun showFilterDialog(selected: BooleanArray) {
        // The callback receives the checked radio ids for each group.
        EventsFilterDialog(context, false)
                .show(selected) { visitingRule, paticipationRule ->
                    when (visitingRule) {
                        // "Any" turns both flags on without clearing. A specific choice first
                        // clears its group and then sets one flag, so visiting_necessary leaves
                        // only NECESSARY_INDEX on.
                        R.id.visiting_any -> {
                            presenter.onSelect(EventsFilterDialog.NECESSARY_INDEX, true)
                            presenter.onSelect(EventsFilterDialog.UNNECESSARY_INDEX, true)
                        }
                        R.id.visiting_necessary -> {
                            clearFilterByTypeVisiting()
                            presenter.onSelect(EventsFilterDialog.NECESSARY_INDEX, true)
                        }
                        R.id.visiting_unnecessary -> {
                            clearFilterByTypeVisiting()
                            presenter.onSelect(EventsFilterDialog.UNNECESSARY_INDEX, true)
                        }
                    }
                    // An id matching no branch leaves that group's flags as they were.
                    when (paticipationRule) {
                        R.id.participation_any -> {
                            presenter.onSelect(EventsFilterDialog.ONLINE_INDEX, true)
                            presenter.onSelect(EventsFilterDialog.OFFLINE_INDEX, true)
                            presenter.onSelect(EventsFilterDialog.ZOOM_INDEX, true)
                        }
                        R.id.participation_online -> {
                            clearFilterByParticipation()
                            presenter.onSelect(EventsFilterDialog.ONLINE_INDEX, true)
                        }
                        R.id.participation_offline -> {
                            clearFilterByParticipation()
                            presenter.onSelect(EventsFilterDialog.OFFLINE_INDEX, true)
                        }
                        R.id.participation_zoom -> {
                            clearFilterByParticipation()
                            presenter.onSelect(EventsFilterDialog.ZOOM_INDEX, true)
                        }
                    }
                    // Runs once after both groups are set, whichever options were picked.
                    presenter.onFilterApplied()
                }
    }

    // Four labels in the order compulsory, optional, online, offline, resolved from resources on
    // first access.
    private val choices: Array<String> by lazy {
        arrayOf(
            string(context, R.string.events_filter_compulsory_text),
            string(context, R.string.events_filter_optional_text),
            string(context, R.string.events_filter_online_text),
            string(context, R.string.events_filter_offline_text))
    }

    fun clearFilterByTypeVisiting() {
        presenter.onSelect(EventsFilterDialog.NECESSARY_INDEX, false)
        presenter.onSelect(EventsFilterDialog.UNNECESSARY_INDEX, false)
    }

    // Clears all three participation flags, zoom included, so a following single select leaves
    // exactly one on.
    fun clearFilterByParticipation() {
        presenter.onSelect(EventsFilterDialog.ONLINE_INDEX, false)
        presenter.onSelect(EventsFilterDialog.OFFLINE_INDEX, false)
        presenter.onSelect(EventsFilterDialog.ZOOM_INDEX, false)
    }

    fun parseError(code: Int) {
        // Each listed code maps to its own message; any other code, such as 1234, falls back to
        // the generic event-not-available text.
        val error = when (code) {
            9001 -> R.string.events_user_already_in_event_9001_error_text
            9002 -> R.string.events_registration_is_already_closed_9002_error_text
            9003 -> R.string.events_user_doesnot_participate_9003_error_text
            9000 -> R.string.events_participants_limit_exceeded_9000_error_text
            else -> R.string.events_event_is_not_available_error_text
        }
        Notifier.notify(root, error, Notifier.Length.LONG)
    }

    fun replace(position: Int, event: EventDto) {
        // The replacement is wrapped with the fixed item type TYPE_EVENT the adapter expects for an
        // event row.
        adapter.replace(position, PaginationData(EventsAdapter.TYPE_EVENT, event))
    }

    fun refreshItem(event: PaginationData<out EventDto>) {
        // Refreshes using the given row data, while refreshItemById only asks the adapter to
        // redraw the row with that id.
        adapter.update(event)
    }

    fun refreshItemById(id: Int) {
        adapter.notifyItemChangedById(id)
    }

    fun useSearchEmptyView() {
        // The two empty views are kept exclusive: each method shows one and hides the other.
        searchEmpty.visibility = View.VISIBLE
        materialsEmpty.visibility = View.GONE
    }

    fun useMaterialsEmptyView() {
        materialsEmpty.visibility = View.VISIBLE
        searchEmpty.visibility = View.GONE
    }

    fun showAddToCalendarDialog(position: Int, eventName: String, showSignUpDialog: Boolean) {
        val dialog = MaterialAlertDialogBuilder(root.context).create()
        dialog.setTitle(string(root.context, R.string.events_add_event_to_calendar_popup_title_text))
        dialog.setMessage(eventName)
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, string(root.context, R.string.events_add_to_calendar_button)) { _, _ ->
            RxPermissions(activity).request(
                    Manifest.permission.WRITE_CALENDAR,
                    Manifest.permission.READ_CALENDAR
            ).subscribe {
                if (it) {
                    // The row position and the sign-up flag are passed through unchanged from the
                    // caller.
                    presenter.addEventToCalendar(position, showSignUpDialog)
                }
            }
        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, string(root.context, R.string.common_close_button)) { di, i ->
            di.dismiss()
        }
        dialog.show()
    }

    fun showSuccessSignUp(eventName: String) {
        val dialog = MaterialAlertDialogBuilder(root.context).create()
        dialog.setTitle(string(root.context, R.string.events_signup_calendar_popup_title_text))
        dialog.setMessage(eventName)
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, string(root.context, R.string.events_add_to_calendar_button)) { _, _ ->
            RxPermissions(activity).request(
                    Manifest.permission.WRITE_CALENDAR,
                    Manifest.permission.READ_CALENDAR
            ).subscribe {
                if (it) {
                    // Unlike showAddToCalendarDialog, this passes position -1 and false rather
                    // than a caller's row.
                    presenter.addEventToCalendar(-1, false)
                }
            }
        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, string(root.context, R.string.common_skip_button)) { di, i ->
            di.dismiss()
        }
        dialog.show()
    }

    fun showSignUpDialog(position: Int, event: EventDto) {
        val dialog = MaterialAlertDialogBuilder(root.context).create()
        dialog.setTitle(string(root.context, R.string.events_sign_up_to_participate_popup_title_text))
        dialog.setMessage(event.name)
        // Signing up needs no permission, so the presenter is called directly with the row and
        // event.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, string(root.context, R.string.events_sign_up_button_text)) { _, _ ->
            presenter.participateFromDialog(position, event)
        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, string(root.context, R.string.common_skip_button)) { di, i ->
            di.dismiss()
        }
        dialog.show()
    }

    fun showSuccessFullyAdded() {
        Notifier.notify(root, R.string.events_added_to_calendar_toast_text, Notifier.Length.LONG)
    }

    fun setFilterActivated() {
        // Does nothing until prepareMenu has set filterItem. The badge layout is drawn into an
        // image and used as the icon.
        filterItem?.let {
            val filterBadgeView = View.inflate(context, R.layout.item_filter_badge, null)
            it.icon = ViewUtils.convertLayoutToImage(context, filterBadgeView)
        }

    }

    fun setFilterDefault() {
        // Restores the plain icon that setFilterActivated replaced.
        filterItem?.setIcon(R.drawable.ic_filter)
    }

    private var emptyTabletListener: OnEmptyListener? = null

    private val smoothScroller: LinearSmoothScroller by lazy {
        EventsAndroidViewSmoothScrollerClosure2x1(context)
    }

    fun updateLoading() {
        adapter.updateLoading()
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }


}
