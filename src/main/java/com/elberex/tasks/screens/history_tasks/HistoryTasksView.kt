/*
 * Renders task history as a paginated, swipe-refreshable list with sticky date headers and a
 * filter menu item. The presenter drives it: setData fills the adapter and stops any refresh
 * spinner, resetPage restarts scroll pagination, and setFilterActive or setFilterNormal flips the
 * filter flag. Each of these, and every menu preparation, runs invalidateFilterState, which
 * chooses between the filter and plain empty messages and shows or hides the filter item and its
 * marker.
 */
package com.elberex.tasks.screens.history_tasks

import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.string
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.tasks.R
import com.elberex.tasks.screens.history_tasks.adapter.TasksAdapter
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

class HistoryTasksView : AndroidListView<HistoryTasksPresenter, TasksAdapter>() {

    /**
     * Changed only by setFilterActive and setFilterNormal; picks the empty message and whether an
     * empty list can be pulled to refresh.
     */
    private var isFilterActive: Boolean = false
    /**
     * Null until prepareMenu runs, so earlier filter updates only toggle the empty messages.
     */
    private var menu: Menu? = null

    /**
     * Lazy because the presenter is only available after the view is attached.
     */
    private val scrollDownListener: ScrollDownPagination by lazy {
        ScrollDownPagination(presenter)
    }

    private val swipeLayout: SwipyRefreshLayout by bind(R.id.swipe_layout)

    private val filterEmptyView by bind<View>(R.id.filter_empty)

    private val listEmptyView by bind<View>(R.id.list_empty)

    override fun isSwipeEnabled(): Boolean = true

    override fun getTitle(): String = context.string(R.string.tasks_history_subsection_title_text)

    override fun bindView(view: View?) {
        super.bindView(view)
        // Date header rows get the stub padding line instead of the image divider.
        list.addItemDecoration(StubPaddingNoImageLineDecorator(context) { _, position ->
            adapter.getItemViewType(position) == TasksAdapter.TYPE_DATE
        })
        list.addItemDecoration(StickHeaderItemDecoration(list, getAdapter(), false, null))
        // The clear control may be absent from the layout; the safe calls then leave it unwired.
        view?.findViewById<View>(R.id.clear)?.setOnClickListener {
            presenter.onClearFilter()
        }
    }

    override fun getLayoutId(): Int = R.layout.screen_answers_history

    override fun createAdapter(): TasksAdapter =
            TasksAdapter(presenter, scrollDownListener)

    override fun getMenuResourceId(): Int = R.menu.menu_tasks

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.filter) {
            presenter.onFilterClick()
        }
        // The filter click still falls through to the base handler, whose result is returned.
        return super.onMenuItemSelected(menuItem)
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        this.menu = menu
        // Clicks on the filter item's action view are forwarded to onMenuItemSelected so they
        // reach the same filter handling as a plain selection.
        menu?.findItem(R.id.filter)?.let { item ->
            item.actionView.setOnClickListener {
                onMenuItemSelected(item)
            }
        }
        // Re-applied because data or filter changes may have arrived before the menu existed.
        invalidateFilterState()
    }

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_anwers_empty_nothing_here

    override fun onEmpty() {
        list.isVisible = false
        emptyView?.isVisible = true
        // An empty list under an active filter cannot be pulled to refresh; without a filter it
        // can.
        refreshLayout?.isEnabled = !isFilterActive
    }

    override fun onNotEmpty() {
        list.isVisible = true
        emptyView?.isVisible = false
        refreshLayout?.isEnabled = isSwipeEnabled()
    }

    fun setData(list: List<ComponentData>) {
        adapter.setItems(list)
        // Stops the spinner a swipe refresh left running, now that items have arrived.
        if (swipeLayout.isRefreshing) {
            swipeLayout.isRefreshing = false
        }
        // The filter item's visibility depends on the item count when no filter is active.
        invalidateFilterState()
    }

    fun showNetworkError() {
        Notifier.notify(
                root, R.string.common_internet_connect_error_alert_text,
                Notifier.Length.LONG
        )
    }

    fun resetPage() {
        // Clears the pagination state and then triggers it as if scrolled to the bottom, so
        // loading starts over.
        scrollDownListener.reset()
        scrollDownListener.onScrollIsDown()
    }

    fun setFilterActive() {
        isFilterActive = true
        invalidateFilterState()
    }

    fun setFilterNormal() {
        isFilterActive = false
        invalidateFilterState()
    }

    /**
     * Example: filter off with zero items hides the filter item and shows the plain empty message;
     * filter on shows the item, its is_new marker and the filter empty message whatever the item
     * count.
     */
    private fun invalidateFilterState() {
        val menuItem = menu?.findItem(R.id.filter)
        val actionView = menuItem?.actionView?.findViewById<View>(R.id.is_new)
        if (isFilterActive) {
            filterEmptyView.isVisible = true
            listEmptyView.isVisible = false
            actionView?.isVisible = true
            menuItem?.isVisible = true
        } else {
            filterEmptyView.isVisible = false
            listEmptyView.isVisible = true
            actionView?.isVisible = false
            // Without a filter, the item is offered only when the adapter holds at least one row.
            menuItem?.isVisible = adapter.itemCount > 0
        }
    }

}
