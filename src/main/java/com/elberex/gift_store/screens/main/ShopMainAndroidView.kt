/*
 * Android list view for the gift store main screen. It holds a RecyclerView whose adapter draws
 * ComponentData items and pages through ScrollDownPagination, a status bar with user points and an
 * orders badge, and toolbar items for sorting and the cart. Clicks on the menu, the orders area
 * and the sort dialog go to the presenter, and the presenter pushes data back through setItems,
 * addItems, setCartCount and the show and hide methods. A cart count that arrives before the menu
 * exists is held in cartIconCallback and applied once prepareMenu runs. Phones use two columns,
 * while tablets use one column in portrait and three otherwise.
 */
package com.elberex.gift_store.screens.main

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.RadioGroup

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.views.CounterBadge
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.getModuleTitle
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.utils.DialogUtils
import com.elberex.gift_store.R
import com.elberex.gift_store.screens.main.adapter.ShopItemsComponentAdapter
import com.elberex.gift_store.widgets.StoreStatusView
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ShopMainAndroidView : AndroidListView<ShopMainPresenter, ComponentAdapter>() {

    /**
     * Nulled in hided, so any badge update made after that waits until prepareMenu supplies the
     * item again.
     */
    private var cartMenuItem: MenuItem? = null
    private var sortMenuItem: MenuItem? = null
    private var cartIconCallback: ((MenuItem) -> Unit)? = null
    private var dialog: AlertDialog? = null

    /**
     * Lazy so the presenter is read on first use, after it is set.
     */
    private val pagination: ScrollDownPagination by lazy {
        ScrollDownPagination(presenter)
    }

    /**
     * javaObjectType makes the boxed Boolean class the lookup key, and IsTablet names the binding.
     */
    private val isTablet : Boolean by lazy {
        BaseApp.application.assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)
    }

    private val statusBar: StoreStatusView by lazy {
        root.findViewById(R.id.status)
    }

    private val statusBarShadow: View by lazy {
        root.findViewById(R.id.status_shadow)
    }

    /**
     * All three managers are built once with the view and reused, so a configuration change only
     * swaps between existing instances.
     */
    private val layoutManagerFor1Col = LinearLayoutManager(context)
    private val layoutManagerFor2Col = GridLayoutManager(context, 2)
    private val layoutManagerFor3Col = GridLayoutManager(context, 3)

    override fun getLayoutId(): Int = R.layout.screen_shop_main

    override fun getMenuResourceId(): Int = R.menu.menu_gifts_main

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_empty_no_gifts

    override fun bindView(v: View) {
        super.bindView(v)
        statusBar.setOnOrdersClickListener { presenter.onOrdersClick() }
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_sorting -> presenter.onSortingMenuClick()
            R.id.cart -> presenter.onCardClick()
        }
        // The presenter is told first, then the item still goes to super, whose result is
        // returned.
        return super.onMenuItemSelected(item)
    }

    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)
        // The old sort item's icon is read before the field is replaced, so an icon set earlier
        // carries over to the newly inflated item.
        val currentIcon = sortMenuItem?.icon

        val cartMenuItem = menu.findItem(R.id.cart)
        // This forwards clicks on the cart's action view through onMenuItemSelected, so they reach
        // presenter.onCardClick like other menu items.
        cartMenuItem?.let { item -> item.actionView.setOnClickListener { onMenuItemSelected(item) } }
        this.cartMenuItem = cartMenuItem
        sortMenuItem = menu.findItem(R.id.action_sorting)
        if (currentIcon != null) {
            sortMenuItem?.icon = currentIcon
        }
        // This applies a cart count that was set while no cart item existed.
        applyCartIcon()
    }

    override fun getTitle(): String = getModuleTitle().orEmpty()

    override fun isSwipeEnabled(): Boolean = true

    override fun hided() {
        super.hided()
        cartMenuItem = null
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Tablets choose the layout from the current orientation, and phones always get the
        // two-column grid.
        return if (isTablet) getTabletLayoutManager(context.resources.configuration) else layoutManagerFor2Col
    }

    override fun createAdapter(): ShopItemsComponentAdapter =
        ShopItemsComponentAdapter(
            pagination,
            presenter
        )

    fun showNetworkError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun showSortingDialog(sort: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_sorting, root as ViewGroup, false)
        val group = view.findViewById<RadioGroup>(R.id.sorting_radio_group)
        (group.getChildAt(sort) as Checkable).isChecked = true
        dialog = MaterialAlertDialogBuilder(context)
            .setView(view)
            .setTitle(R.string.common_filter_sort_text)
            .setPositiveButton(R.string.common_filter_sort_text) { _, _ ->
                val selectedId = group.checkedRadioButtonId
                // The checked button is turned back into the same position scheme as sort before
                // it goes to the presenter.
                val index = group.indexOfChild(group.findViewById(selectedId))
                presenter.onApplySortingClick(index)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        // Only on tablets is the window resized, and only after show has created it.
        if (isTablet) {
            dialog?.let { DialogUtils.resizeDialogWindow(it, view, false) }
        }
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun addItems(items: List<ComponentData>) {
        adapter.addItems(items)
    }

    fun resetPage() {
        pagination.reset()
        // After reset, onScrollIsDown is called at once rather than waiting for the user to scroll
        // to the end.
        pagination.onScrollIsDown()
    }

    fun setUserPoints(value: Int) {
        statusBar.setUserPoints(value)
    }

    fun showNewOrderBadge() {
        statusBar.setOrdersBadgeVisible(true)
    }

    fun hideNewOrderBadge() {
        statusBar.setOrdersBadgeVisible(false)
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    fun refreshItem(item: ComponentData) {
        adapter.notifyItemChanged(item)
    }

    fun setCartCount(count: Int) {
        // Only the latest count is kept, since each call replaces the callback. For example,
        // setCartCount(3) before the menu exists is stored, then the next prepareMenu shows 3 and
        // clears it.
        cartIconCallback = {
            it.actionView.findViewById<CounterBadge>(R.id.badge).setCount(count)
        }
        applyCartIcon()
    }

    fun showContent() {
        // Menu items are null until prepareMenu runs, and in that case their visibility is left
        // unchanged here.
        statusBar.visibility = View.VISIBLE
        statusBarShadow.visibility = View.VISIBLE
        cartMenuItem?.isVisible = true
        sortMenuItem?.isVisible = true
    }

    fun hideContent() {
        statusBar.visibility = View.GONE
        statusBarShadow.visibility = View.GONE
        cartMenuItem?.isVisible = false
        sortMenuItem?.isVisible = false
    }

    // Applies a pending cart badge update once the cart menu item is available.
    private fun applyCartIcon() {
        // Local copies let the mutable properties be smart-cast to non-null.
        val cartMenuItem = cartMenuItem
        val cartIconCallback = cartIconCallback
        if (cartMenuItem != null && cartIconCallback != null) {
            cartIconCallback.invoke(cartMenuItem)
            // Clearing the callback means each stored count is applied only once.
            this.cartIconCallback = null
        }
    }

    override fun onConfigurationChanged(new: Configuration?) {
        super.onConfigurationChanged(new)
        // Phones keep the two-column grid across configuration changes.
        if (!isTablet) return
        list.layoutManager = getTabletLayoutManager(new)
    }

    fun getTabletLayoutManager(new: Configuration?): RecyclerView.LayoutManager {
        // A null configuration or any orientation other than portrait yields the three-column
        // grid.
        val orientation = new?.orientation
        return when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> layoutManagerFor1Col
            else -> layoutManagerFor3Col
        }
    }
}
