/*
 * Android list view for the tasks screen: shows presenter-supplied items through a TasksAdapter
 * with scroll-down pagination, and switches between the list, an empty view and two empty-state
 * messages. A filter flag set by the presenter drives both the filter menu item's badge and which
 * empty message is visible. invalidateFilterState reapplies that flag whenever data, the menu or
 * the flag changes.
 */
package com.elberex.tasks.screens.tasks

import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.tasks.R
import com.elberex.tasks.screens.tasks.adapter.TasksAdapter
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

class TasksView : AndroidListView<TasksPresenter, TasksAdapter>() {
    private val swipeLayout by bind<SwipyRefreshLayout>(R.id.swipe_layout)
    private val filterEmptyView by bind<View>(R.id.filter_empty)
    private val listEmptyView by bind<View>(R.id.list_empty)

    override fun getTitle(): String {
        return context.getString(R.string.tasks_available_subsection_title_text)
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        list.addItemDecoration(StubPaddingNoImageLineDecorator(context))

        // The clear button is optional in the layout; when present it asks the presenter to drop
        // the filter.
        view?.findViewById<View>(R.id.clear)?.setOnClickListener { presenter.onClearFilter() }
    }

    override fun createAdapter(): TasksAdapter {
        return TasksAdapter(presenter, scrollDownListener)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_tasks
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_tasks
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_tasks_empty_nothing_here
    }

    /**
     * Kept from prepareMenu so invalidateFilterState can reach the filter item later; while null,
     * only the two empty-state views are updated.
     */
    private var menu: Menu? = null
    /**
     * Built on first use from the presenter; the same instance is shared by the adapter and by
     * resetPage.
     */
    private val scrollDownListener by lazy { ScrollDownPagination(presenter) }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.filter) {
            presenter.onFilterClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        this.menu = menu
        menu?.findItem(R.id.filter)
            ?.also { item -> item.actionView.setOnClickListener { this@TasksView.onMenuItemSelected(item) } }
        invalidateFilterState()

    }

    override fun isSwipeEnabled() = true

    fun setData(list: List<ComponentData>) {
        adapter.setItems(list)
        // Stops the swipe spinner once new data has arrived.
        if (swipeLayout.isRefreshing) {
            swipeLayout.isRefreshing = false
        }
        invalidateFilterState()
    }

    private var isFilterActive = false

    override fun onEmpty() {
        list.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        // With a filter on, an empty list cannot be refreshed by swiping; without one, swiping
        // stays enabled.
        refreshLayout?.isEnabled = !isFilterActive
    }

    override fun onNotEmpty() {
        list.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        refreshLayout?.isEnabled = isSwipeEnabled()
    }

    fun showNetworkError() {
        // Posted to the root view so the notice is shown on the UI thread whichever thread calls
        // this.
        root.post {
            Notifier.notify(
                root,
                R.string.common_internet_connect_error_alert_text,
                Notifier.Length.LONG
            )
        }
    }

    fun resetPage() {
        // Clears the pagination state, then calls onScrollIsDown at once so paging starts again
        // from the reset state.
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

    private fun invalidateFilterState() {
        val item = menu?.findItem(R.id.filter)
        val view = item?.actionView?.findViewById<View>(R.id.is_new)

        if (isFilterActive) {
            filterEmptyView.visibility = View.VISIBLE
            listEmptyView.visibility = View.GONE
            view?.visibility = View.VISIBLE
            item?.isVisible = true
        } else {
            filterEmptyView.visibility = View.GONE
            listEmptyView.visibility = View.VISIBLE
            view?.visibility = View.GONE
            // Without a filter, the filter item shows only when the adapter has items; an
            // itemCount of 0 hides it. With a filter on, it is always visible.
            item?.isVisible = adapter.itemCount > 0
        }
    }

}
