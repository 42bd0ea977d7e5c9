/*
 * Shows the materials list and keeps its empty-state views, the filter menu item and the
 * pull-to-refresh control consistent with the current items and filter flag. The presenter drives
 * the screen through setItems, setFilterActive, setFilterNormal, the placeholder methods and
 * showConnectionError, and each change to the items or flag ends in invalidateFilterState. The
 * menu reference only exists after prepareMenu, so earlier calls update the empty views alone and
 * prepareMenu repeats the sync once the menu is there.
 */
package com.elberex.myteam.screens.materials

import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.myteam.R
import javax.inject.Inject

class MaterialsView @Inject constructor() :
    ElberexListView<MaterialsPresenter, ComponentAdapter>() {

    /**
     * Null until prepareMenu runs.
     */
    private var menu: Menu? = null

    private var isFilterActive = false

    private val filterEmptyView by bind<View>(R.id.filter_empty)
    private val listEmptyView by bind<View>(R.id.list_empty)

    private val listPlaceholder by bind<View>(R.id.list_placeholder)
    private val screenList by bind<View>(R.id.screen_list)

    override fun getLayoutId(): Int =
        R.layout.screen_items_list

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_myteam_materials_list_empty
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // Disables item animations, so rows replaced through setItems are redrawn without
        // animating.
        recyclerView.itemAnimator = null
        // Safe call, so a layout without a clear button binds without a click handler.
        view.findViewById<View>(R.id.clear)?.setOnClickListener {
            presenter.onClearFilterClick()
        }
    }

    override fun getTitle(): String =
        context.string(R.string.myteam_material_tab_title)

    override fun getMenuResourceId(): Int {
        return R.menu.menu_employee_materials
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        this.menu = menu
        // A custom action view takes clicks itself, so they are forwarded to onMenuItemSelected to
        // reach the presenter like a normal menu tap.
        menu?.findItem(R.id.filter)?.let { item ->
            item.actionView.setOnClickListener {
                onMenuItemSelected(item)
            }
        }
        invalidateFilterState()
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        val itemId = menuItem?.itemId
        if (itemId == R.id.filter) {
            presenter.onFilterClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun createAdapter(): MyteamMaterialsAdapter =
        MyteamMaterialsAdapter(presenter)

    fun showConnectionError() {
        refreshLayout?.isRefreshing = false
        Notifier.notify(root, R.string.myteam_data_dwnld_error_alert_text, Notifier.Length.LONG)
    }

    override fun onEmpty() {
        super.onEmpty()
        // While a filter is active, an empty result cannot be refreshed by swiping.
        refreshLayout?.isEnabled = !isFilterActive
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        refreshLayout?.isEnabled = isSwipeEnabled()
    }

    fun showPlaceholder() {
        // Shown only for a non-swipe load into an empty list, for example a first load with zero
        // items; a list that already has rows keeps them visible.
        if (bySwipe || adapter.itemCount != 0) return

        listPlaceholder.visibility = View.VISIBLE
        screenList.visibility = View.GONE
    }

    fun hidePlaceholder() {
        // A swipe refresh keeps the list on screen.
        if (bySwipe) return

        listPlaceholder.visibility = View.GONE
        screenList.visibility = View.VISIBLE
    }


    override fun isSwipeEnabled() = true

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
        // The item count decides whether the filter item is shown, so the state is re-synced after
        // every replace.
        invalidateFilterState()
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
        val dot = item?.actionView?.findViewById<View>(R.id.is_new)

        // The filter flag chooses which empty message is visible and shows the dot on the filter
        // icon.
        if (isFilterActive) {
            filterEmptyView.visibility = View.VISIBLE
            listEmptyView.visibility = View.GONE
            dot?.visibility = View.VISIBLE
            item?.isVisible = true
        } else {
            filterEmptyView.visibility = View.GONE
            listEmptyView.visibility = View.VISIBLE
            dot?.visibility = View.GONE
            // With no filter and zero items, the filter item is hidden; with a filter active it
            // stays visible even when the filtered result is empty.
            item?.isVisible = (adapter.itemCount != 0)
        }
    }
}
