/*
 * Shows a transparent filter sheet that lists filter components through FilterComponentAdapter,
 * under a toolbar with back and clear actions. The presenter pushes items and selection changes in
 * through setItems, setSelectedInGroup and notifyItemChanged, and shows or hides the clear action
 * with updateMenuOptions. Done, back, clear and option clicks go back to the presenter.
 */
package com.elberex.core.screens.filter

import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.tint
import com.elberex.core.view.ElberexToolbar
import com.elberex.screens.android.screen.base.AndroidView
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

class FilterAndroidView : AndroidView<FilterPresenter>() {
    /**
     * Set in prepareMenu; until then updateMenuOptions has nothing to change.
     */
    private var clearMenu: MenuItem? = null
    private val toolbar by lazy { root.findViewById<ElberexToolbar>(R.id.toolbar) }

    override fun getTitle(): String = context.getString(R.string.common_filters_title_text)

    override fun setTitle(title: String) = toolbar.setTitle(title)

    override fun getLayoutId(): Int = R.layout.screen_dropdown

    override fun isTransparent() = true

    override fun getMenuResourceId(): Int = R.menu.menu_filter

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        clearMenu = menu?.findItem(R.id.clear)
        // A menu item with an action view does not fire the menu click listener itself, so clicks
        // on the action view are routed into onMenuItemSelected by hand.
        clearMenu?.let { item -> item.actionView?.setOnClickListener { onMenuItemSelected(item) } }
        toolbar?.navigationIcon?.tint(context, R.color.navBarElement)
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        if (menuItem?.itemId == R.id.clear) {
            presenter.onClearClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    private val adapter by lazy { FilterComponentAdapter(presenter) }

    override fun bindView(view: View) {
        view.findViewById<RecyclerView>(R.id.list)?.let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(context)
        }
        view.findViewById<View>(R.id.done_btn)?.apply {
            visibility = View.VISIBLE
            setOnClickListener { presenter.onDoneClick() }
        }
        // Taps on the root that no child consumes act as back.
        view.setOnClickListener { presenter.back() }
        // Pull-to-refresh from the shared dropdown layout is switched off.
        view.findViewById<SwipyRefreshLayout>(R.id.swipe_layout).isEnabled = false
        toolbar.setNavigationOnClickListener { presenter.back() }
        toolbar.title = getTitle()
        toolbar.inflateMenu(getMenuResourceId())
        // The menu is inflated straight into the toolbar, so prepareMenu is called here to find
        // the clear item and tint the navigation icon.
        prepareMenu(toolbar.menu)
        toolbar.setOnMenuItemClickListener { onMenuItemSelected(it) }
    }

    fun setSelectedInGroup(item: ComponentData, id: Int) = adapter.setSelectedInGroup(item, id)

    fun setItems(sourceItems: List<ComponentData>) = adapter.setItems(sourceItems)

    fun notifyItemChanged(component: ComponentData) = adapter.notifyItemChanged(component)

    fun updateMenuOptions(hasFilters: Boolean) {
        clearMenu?.isVisible = hasFilters
    }
}
