/*
 * Shows a list of ComponentData in an expandable adapter and switches between a filter-empty view
 * and a plain list-empty view. The presenter pushes items through setItems and changes the filter
 * state through setFilterActive or setFilterNormal. Each of these paths, and menu preparation,
 * ends in invalidateFilterState, which reads the stored menu and the adapter's item count. Clicks
 * on the floating button, the clear button and the filter menu item are passed to the presenter.
 */
package com.elberex.myteam.screens.employee_materials

import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.ElberexListView
import com.elberex.core.screens.material_list.ExpandableMaterialsComponentAdapter
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.myteam.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import javax.inject.Inject

class EmployeeMaterialsView @Inject constructor(
    private val configurationManager: ConfigurationManager
) : ElberexListView<EmployeeMaterialsPresenter, ExpandableMaterialsComponentAdapter>(),
    HorizontalScrollListener.ScrollEventListener {

    override fun onFinishScroll() {
        super.onFinishScroll()
    }

    override fun onStartScrolling() {
        super.onStartScrolling()
    }

    /**
     * Read by both invalidateFilterState and onEmpty, so it decides which empty view appears and
     * whether pull-to-refresh works on an empty list.
     */
    private var isFilterActive: Boolean = false
    /**
     * Kept from prepareMenu so later state changes can reach the filter item. While it is null,
     * invalidateFilterState updates only the two empty views.
     */
    private var menu: Menu? = null
    private val filterEmptyView by bind<View>(R.id.filter_empty)
    private val listEmptyView by bind<View>(R.id.list_empty)
    private val actions by bind<FloatingActionButton>(R.id.actions)
    private val listPlaceholder by bind<View>(R.id.list_placeholder)
    private val screenList by bind<View>(R.id.screen_list)

    /**
     * The section threshold is read from the configuration when the adapter is created, and the
     * presenter receives the adapter's callbacks.
     */
    override fun createAdapter(): ExpandableMaterialsComponentAdapter {
        return ExpandableMaterialsComponentAdapter(
            configurationManager.configuration.minSectionCount,
            presenter
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_employee_materials_list
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_myteam_materials_list_empty
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_employee_materials
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // With no item animator, adapter updates appear without change animations.
        recyclerView.itemAnimator = null
        actions.setOnClickListener { presenter.onFabClick() }
        // The clear button may be absent from the layout; when findViewById returns null, no
        // listener is attached.
        view.findViewById<View>(R.id.clear)?.setOnClickListener { presenter.onClearFilterClick() }
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        this.menu = menu
        val filterItem = menu?.findItem(R.id.filter)
        // A menu item with a custom action view does not send its clicks through the normal menu
        // callback, so the action view's clicks are routed to onMenuItemSelected here.
        filterItem?.let { item ->
            item.actionView.setOnClickListener { onMenuItemSelected(item) }
        }
        // Runs after the menu is stored, so a filter state set before the menu existed is applied
        // now.
        invalidateFilterState()
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        // The presenter is told first, and the base handler still runs and decides the return
        // value.
        if (menuItem?.itemId == R.id.filter) {
            presenter.onFilterClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun onEmpty() {
        super.onEmpty()
        // An empty result under an active filter disables refresh, while an unfiltered empty list
        // can still be pulled to refresh.
        refreshLayout?.isEnabled = isFilterActive.not()
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        // isSwipeEnabled is fixed to true here, so a non-empty list always allows refresh.
        refreshLayout?.isEnabled = isSwipeEnabled()
    }

    fun showConnectionError() {
        refreshLayout?.isRefreshing = false
        Notifier.notify(root, R.string.myteam_data_dwnld_error_alert_text, Notifier.Length.LONG)
    }

    fun showCannotShowInterviewDetailsToast() {
        Notifier.notify(root, R.string.myteam_survey_no_finish_alert_text, Notifier.Length.LONG)
    }

    fun showNotShowEventDetailsMessage() {
        Notifier.notify(
            root,
            R.string.myteam_event_details_not_available_toast_text,
            Notifier.Length.LONG
        )
    }

    fun showNotStartedTestToast() {
        Notifier.notify(root, R.string.myteam_test_no_finish_alert_text, Notifier.Length.LONG)
    }

    fun showRewardButton() {
        actions.show()
    }

    fun hideRewardFab() {
        actions.hide()
    }

    fun showPlaceholder() {
        // The placeholder appears only on a non-swipe load into an empty adapter; for example,
        // with itemCount 5 the method returns and the list stays visible.
        if (bySwipe || adapter.itemCount != 0) return
        listPlaceholder.visibility = View.VISIBLE
        screenList.visibility = View.GONE
    }

    fun hidePlaceholder() {
        // Uses the same swipe check as showPlaceholder, so a swipe refresh never toggles either
        // view.
        if (bySwipe) return
        listPlaceholder.visibility = View.GONE
        screenList.visibility = View.VISIBLE
    }

    fun setItems(items: List<ComponentData>) {
        adapter.set(items)
        // Re-run because, with no filter active, the filter item's visibility depends on the new
        // item count.
        invalidateFilterState()
    }

    fun onItemClick(item: ComponentData) {
        adapter.onItemClick(item)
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
     * With a filter active, the filter item and its dot stay visible even when nothing matches.
     * Without one, the item follows the adapter: 0 items hides it and 3 items shows it.
     */
    private fun invalidateFilterState() {
        val filterItem = menu?.findItem(R.id.filter)
        val filterDot = filterItem?.actionView?.findViewById<View>(R.id.is_new)

        if (isFilterActive) {
            filterEmptyView.visibility = View.VISIBLE
            listEmptyView.visibility = View.GONE
            filterDot?.visibility = View.VISIBLE
            filterItem?.isVisible = true
        } else {
            filterEmptyView.visibility = View.GONE
            listEmptyView.visibility = View.VISIBLE
            filterDot?.visibility = View.GONE
            filterItem?.isVisible = adapter.itemCount != 0
        }
    }

    override fun isSwipeEnabled(): Boolean {
        return true
    }

}
