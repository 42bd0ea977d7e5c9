/*
 * Swipe-refreshable list view for result materials. It shows a loading placeholder, replaces its
 * items through an expandable materials adapter, and reports filter taps to the presenter. A
 * single flag, isFilterActive, controls three things: which of the two empty views is shown,
 * whether the badge on the filter menu item is visible, and whether pull-to-refresh stays enabled
 * while the list is empty. The presenter switches the flag through setFilterActive and
 * setFilterNormal, and the menu is stored in prepareMenu so the badge can be updated later.
 */
package com.elberex.results.screens.material_list

import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.elberex.core.bind
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.ElberexListView
import com.elberex.core.screens.material_list.ChangeStubTextReceiver
import com.elberex.core.screens.material_list.ExpandableMaterialsComponentAdapter
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.screens.android.screen.list.OnEmptyListener
import com.elberex.results.R

class MaterialListAndroidView :
    ElberexListView<MaterialListPresenter, ExpandableMaterialsComponentAdapter>(),
    HorizontalScrollListener.ScrollEventListener {

    /**
     * Fetched at construction and used only for the adapter's minimum section count.
     */
    private val configurationManager: ConfigurationManager =
        BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)

    /**
     * Looked up on first use, so root must already be inflated when a placeholder method is first
     * called.
     */
    private val placeholder by lazy {
        root.findViewById<View>(R.id.skeleton_placeholder)
    }

    private val filterEmptyView by bind<View>(R.id.filter_empty)
    private val listEmptyView by bind<View>(R.id.list_empty)

    private var changeStubTextReceiver: ChangeStubTextReceiver? = null

    private var isFilterActive: Boolean = false

    /**
     * Null until prepareMenu runs. While it is null, the badge update is skipped but the empty
     * views are still switched.
     */
    private var currentMenu: Menu? = null

    private var onEmptyListener: OnEmptyListener? = null

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    override fun onFinishScroll() {
        // Explicitly calls the ScrollEventListener version of this method.
        super<HorizontalScrollListener.ScrollEventListener>.onFinishScroll()
    }

    override fun onStartScrolling() {
        super<HorizontalScrollListener.ScrollEventListener>.onStartScrolling()
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_result_list_empty
    }

    override fun bindView(view: View) {
        super.bindView(view)

        // With no item animator, adapter updates are applied without change animations.
        recyclerView.itemAnimator = null

        changeStubTextReceiver =
            ChangeStubTextReceiver(view.findViewById(R.id.materials_stub_text))

        // The clear button may be absent from the layout, in which case no listener is set.
        view.findViewById<View?>(R.id.clear)?.setOnClickListener {
            presenter.onClearFilterClick()
        }
    }

    override fun createAdapter(): ExpandableMaterialsComponentAdapter {
        return ExpandableMaterialsComponentAdapter(
            configurationManager.configuration.minSectionCount,
            presenter
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_result_main_list
    }

    fun hidePlaceholder() {
        placeholder.visibility = View.GONE
    }

    fun showPlaceholder() {
        placeholder.visibility = View.VISIBLE
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_result_list
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)

        this.currentMenu = menu

        menu?.findItem(R.id.filter)?.let {
            // A custom action view receives its own taps, so they are forwarded to
            // onMenuItemSelected to reach the filter handling.
            it.actionView.setOnClickListener { view ->
                onMenuItemSelected(it)
            }
        }

        // Reapplies the badge state to the newly prepared menu.
        invalidateFilterState()
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        if (menuItem?.itemId == R.id.filter) {
            presenter.onFilterClick()
        }
        // A filter tap does not stop the base handling, whose result is still returned.
        return super.onMenuItemSelected(menuItem)
    }

    override fun onEmpty() {
        super.onEmpty()

        onEmptyListener?.onEmpty()

        // An empty list can be refreshed only when no filter is applied.
        refreshLayout?.isEnabled = !isFilterActive
    }

    override fun onNotEmpty() {
        super.onNotEmpty()

        onEmptyListener?.onNotEmpty()

        // isSwipeEnabled always returns true here, so a non-empty list can always be refreshed.
        refreshLayout?.isEnabled = isSwipeEnabled()
    }

    fun setItems(items: List<ComponentData>) {
        // Replaces the adapter's contents with the given items.
        adapter.set(items)
    }

    override fun getTitle(): String {
        return context.getString(R.string.myresults_learning_subsection_title)
    }

    override fun invalidateOptionsMenu() {
        // Asks the hosting activity to rebuild its options menu.
        activity.invalidateOptionsMenu()
    }

    fun setFilterActive() {
        isFilterActive = true
        invalidateFilterState()
    }

    fun setFilterNormal() {
        isFilterActive = false
        invalidateFilterState()
    }

    fun showNetworkError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    private fun invalidateFilterState() {
        val menuItem: MenuItem? = currentMenu?.findItem(R.id.filter)
        val isNewBadge: View? = menuItem?.actionView?.findViewById(R.id.is_new)

        // The two empty views are always in opposite states. An active filter shows filter_empty
        // and the is_new badge and hides list_empty; otherwise the reverse applies.
        if (isFilterActive) {
            filterEmptyView.visibility = View.VISIBLE
            listEmptyView.visibility = View.GONE

            isNewBadge?.visibility = View.VISIBLE
        } else {
            filterEmptyView.visibility = View.GONE
            listEmptyView.visibility = View.VISIBLE

            isNewBadge?.visibility = View.GONE
        }
    }
}
