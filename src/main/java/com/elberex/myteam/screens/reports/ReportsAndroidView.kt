/*
 * List screen for one report, shown through ReportsAdapter with sticky group headers and a filter
 * button in the menu. The presenter serves as the adapter's expand and click listener, and the
 * view forwards clear and filter taps back to it. invalidateFilterState applies the isFilterActive
 * flag, and it needs the menu captured in prepareMenu to update the filter button. The title comes
 * from whichever setter last set titleString.
 */
package com.elberex.myteam.screens.reports

import android.view.Menu
import android.view.View
import androidx.core.content.ContextCompat
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.data.EmptyComponent
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.Notifier.Length.LONG
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.myteam.R

class ReportsAndroidView : ElberexListView<ReportsPresenter, ReportsAdapter>() {

    private var isFilterActive: Boolean = false
    private var menu: Menu? = null

    private val filterEmptyView: View by bind(R.id.filter_empty)
    private val listEmptyView: View by bind(R.id.list_empty)

    private var titleString = ""

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_myteam_materials_list_empty
    }

    override fun createAdapter(): ReportsAdapter {
        return ReportsAdapter(presenter, presenter)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        list.addItemDecoration(StubLineDecorator(context))
        // With no item animator, the notifyItemChanged calls from selection changes redraw rows
        // without change animations.
        list.itemAnimator = null
        list.addItemDecoration(StickHeaderItemDecoration(list,
                adapter,
                false,
                drawable = ContextCompat.getDrawable(context, com.elberex.core.R.drawable.decorator_list_divider)))

        view.findViewById<View>(R.id.clear)?.setOnClickListener {
            presenter.onClearFilterClick()
        }
    }

    override fun getTitle() = titleString

    override fun getMenuResourceId(): Int {
        return R.menu.menu_reports
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        // Kept so that later filter-state changes can reach the filter button and its badge.
        this.menu = menu
        menu?.findItem(R.id.filter_btn)?.actionView?.setOnClickListener {
            presenter.onFilterClick()
        }
        invalidateFilterState()
    }

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    /**
     * While a filter is active, pull-to-refresh is turned off for an empty list.
     */
    override fun onEmpty() {
        super.onEmpty()
        refreshLayout?.isEnabled = !isFilterActive
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        refreshLayout?.isEnabled = isSwipeEnabled()
    }

    fun collapse(adapterPosition: Int) {
        adapter.collapseGroup(adapterPosition)
    }

    fun expand(adapterPosition: Int) {
        adapter.expandGroup(adapterPosition)
    }

    fun setExpanded(list: List<ComponentData>) {
        adapter.setExpandedItems(list)
    }

    /**
     * If any group key carries an EmptyComponent, the adapter gets an empty map instead, so no
     * rows are shown at all rather than that group.
     */
    fun setData(materials: Map<ComponentData, List<ComponentData>>) {
        val isEmpty = materials.any { it.key.contains(EmptyComponent) }
        if (isEmpty) adapter.setData(emptyMap())
        else adapter.setData(materials)
    }

    fun setUsersActivityTitle() {
        titleString = context.getString(R.string.myteam_reports_user_activity_title_text)
    }

    fun setProgressLearnTitle() {
        titleString = context.getString(R.string.myteam_reports_progress_title_text)
    }

    fun setTestsAveragePassingTitle() {
        titleString = context.getString(R.string.myteam_reports_average_score_text)
    }

    fun setCustomTitle(title: String) {
        titleString = title
    }

    /**
     * Empties the adapter's expanded collection directly, and no notify call is made here.
     */
    fun collapseAll() {
        adapter.getExpandedItems().clear()
    }

    fun showNetworkError() {
        refreshLayout?.isRefreshing = false
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, LONG)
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
     * With a filter active, the filter-empty view and badge are shown, the filter button is
     * visible and swipe refresh is off. Otherwise the list-empty view is shown, the badge is
     * hidden, and the button is visible only while the adapter has rows, so it is hidden when
     * itemCount is 0. The menu parts are skipped while menu is still null.
     */
    private fun invalidateFilterState() {
        val menuItem = menu?.findItem(R.id.filter_btn)
        val isNew = menuItem?.actionView?.findViewById<View>(R.id.is_new)

        if (isFilterActive) {
            filterEmptyView.visibility = View.VISIBLE
            listEmptyView.visibility = View.GONE
            isNew?.visibility = View.VISIBLE
            menuItem?.isVisible = true
        } else {
            filterEmptyView.visibility = View.GONE
            listEmptyView.visibility = View.VISIBLE
            isNew?.visibility = View.GONE
            menuItem?.isVisible = adapter.itemCount != 0
        }
        refreshLayout?.isEnabled = !isFilterActive && isSwipeEnabled()
    }
}
