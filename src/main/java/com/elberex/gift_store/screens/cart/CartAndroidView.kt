/*
 * Renders the gift store cart and passes every user action on to the presenter, which in turn
 * drives this view through its public setters. The user actions are the clear menu item, order
 * button, conditions label, orders status button, empty-state button and the restore action in the
 * snackbar. Widgets are found lazily from root. The list base class calls onEmpty and onNotEmpty,
 * which switch the bottom button container and the clear menu item together. The presenter picks
 * one of three cart button states, each showing a point count through plural strings.
 */
package com.elberex.gift_store.screens.cart

import android.text.SpannableStringBuilder
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.elberex.core.SnackBarAction
import com.elberex.core.data.ComponentData
import com.elberex.core.makeLink
import com.elberex.core.quantityString
import com.elberex.core.services.Notifier
import com.elberex.core.snackBar
import com.elberex.core.string
import com.elberex.core.view.ElberexButtonView
import com.elberex.gift_store.R
import com.elberex.gift_store.widgets.StoreStatusView
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar

class CartAndroidView : AndroidListView<CartPresenter, CartAdapter>() {

    /**
     * Each lookup runs on first access, so root must already be inflated; bindView is the earliest
     * place these are used.
     */
    private val statusBar by lazy { root.findViewById<StoreStatusView>(R.id.status) }
    private val conditionsLabel by lazy { root.findViewById<TextView>(R.id.conditions) }
    private val cartButton by lazy { root.findViewById<ElberexButtonView>(R.id.cart) }
    private val buttonsLayout by lazy { root.findViewById<View>(R.id.button_container) }
    /**
     * Stays null until prepareMenu runs, so the show and hide helpers do nothing before then.
     */
    private var clearMenuItem: MenuItem? = null
    /**
     * Holds the latest removal snackbar so that hided can dismiss it.
     */
    private var itemMessageSnackBar: Snackbar? = null

    override fun createAdapter(): CartAdapter {
        return CartAdapter(presenter)
    }

    override fun getTitle(): String {
        return context.getString(R.string.giftstore_cart_text)
    }

    override fun getLayoutId(): Int = R.layout.screen_shop_cart

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_cart_empty

    override fun isSwipeEnabled(): Boolean = true

    override fun getMenuResourceId(): Int {
        return R.menu.menu_cart
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        // Keep the clear button's visibility across menu re-creation
        val visible = clearMenuItem?.isVisible == true
        // If no item was held before, visible is false, so a fresh menu starts with the clear item
        // hidden until showCartClearButton runs.
        clearMenuItem = menu?.findItem(R.id.action_clear)
        clearMenuItem?.isVisible = visible
    }

    override fun onMenuItemSelected(item: MenuItem?): Boolean {
        // The clear action is still passed to super afterwards, like every other item.
        if (item?.itemId == R.id.action_clear) {
            presenter.onCartClearClick()
        }
        return super.onMenuItemSelected(item)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        statusBar.setOnOrdersClickListener { presenter.onOrdersClick() }
        // Sends the adapter's items as they are at click time, so the order matches what the list
        // shows.
        cartButton.setOnClickListener(View.OnClickListener {
            presenter.onCreateOrderClick(
                adapter.adapterItems
            )
        })
        conditionsLabel.setOnClickListener(View.OnClickListener { presenter.onConditionsClick() })
        // The label reads as the agreement sentence, a line break and then the terms text styled
        // as a link; the whole label takes the click, not just the link span.
        val term = string(context, R.string.giftstore_by_placing_order_i_agree_to_text)
        val read = string(context, R.string.giftstore_with_terms_of_receiving_gifts_button).makeLink()
        conditionsLabel.text =
            SpannableStringBuilder(term).append("\n").append(read)
        // The empty button comes from the empty-view layout and is looked up from the view passed
        // in here.
        view.findViewById<View>(R.id.empty_button)
            .setOnClickListener(View.OnClickListener { presenter.onGoToMainClick() })
    }

    override fun hided() {
        super.hided()
        // Dismissing on hide means the restore action cannot fire while the screen is hidden.
        if (itemMessageSnackBar != null) {
            itemMessageSnackBar!!.dismiss()
        }
    }

    override fun onEmpty() {
        super.onEmpty()
        buttonsLayout.visibility = View.GONE
        hideCartClearButton()
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        buttonsLayout.visibility = View.VISIBLE
        showCartClearButton()
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun showRemovedMessage(id: Int, count: Int) {
        val text = root.resources.getString(R.string.giftstore_gift_deleted_text)
        var action: SnackBarAction? = null
        // A restore action is added only for a positive count: with count 3 it calls
        // onCancelRemove(id, 3), while with count 0 the snackbar shows only text.
        if (count > 0) {
            val actionName = context.getString(R.string.giftstore_restore_button_text)
            action = SnackBarAction(actionName) { presenter.onCancelRemove(id, count) }
        }
        // Replaces any earlier reference, so hided only dismisses the newest snackbar.
        itemMessageSnackBar = snackBar(root, text, action)
    }

    fun showOrderCreatedMessage() {
        // Because it cannot be cancelled, the only way out is the button that goes to the main
        // screen.
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.giftstore_order_created_text)
            .setMessage(R.string.giftstore_get_item_from_manager_text)
            .setCancelable(false)
            .setPositiveButton(
                R.string.giftstore_return_to_store_text
            ) { _, _ -> presenter.onGoToMainClick() }
            .show()
    }

    fun showNoMorePointsMessage() {
        // Cannot be cancelled either; the close button only dismisses the dialog.
        MaterialAlertDialogBuilder(context)
            .setMessage(R.string.giftstore_not_enough_points_text)
            .setCancelable(false)
            .setPositiveButton(R.string.common_close_button) { dialog, _ -> dialog.dismiss() }
            .show()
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

    fun refreshItem(item: ComponentData) {
        adapter.notifyItemChanged(item)
    }

    fun setCartButtonEnabled(points: Long) {
        cartButton.isEnabled = true
        // The Int form of points only selects the plural form, while the Long is the format
        // argument, so 1 and 5 pick different wordings.
        cartButton.text = quantityString(
            context,
            R.plurals.giftstore_d_gifts_for_text,
            points.toInt(),
            points
        )
    }

    fun setCartButtonDisabled(points: Long) {
        cartButton.isEnabled = false
        // Shows how many more points are needed while the button stays disabled.
        cartButton.text = quantityString(
            context,
            R.plurals.giftstore_you_need_d_more_points_button,
            points.toInt(),
            points
        )
    }

    fun setCartButtonAvailableDisabled(points: Long) {
        // Uses the same wording as the enabled state but leaves the button disabled.
        cartButton.isEnabled = false
        cartButton.text = quantityString(
            context,
            R.plurals.giftstore_d_gifts_for_text,
            points.toInt(),
            points
        )
    }

    fun scrollToItem(position: Int) {
        // Out-of-range positions are ignored; with 5 items, position 5 returns without scrolling.
        if (position < 0 || position >= adapter.itemCount) {
            return
        }
        list.smoothScrollToPosition(position)
    }

    fun hideContent() {
        // refreshLayout is nullable, so only the button container is sure to be hidden.
        if (refreshLayout != null) {
            refreshLayout!!.visibility = View.GONE
        }
        buttonsLayout.visibility = View.GONE
    }

    fun showContent() {
        if (refreshLayout != null) {
            refreshLayout!!.visibility = View.VISIBLE
        }
        buttonsLayout.visibility = View.VISIBLE
    }

    fun showNetworkError() {
        if (refreshLayout != null) {
            // Stops the pull-to-refresh spinner before the error notice, so it does not keep
            // spinning after a failed load.
            refreshLayout!!.isRefreshing = false
        }
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun showCartClearDialog(function: Function0<Unit>) {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.giftstore_clear_cart_confirmation_text)
            .setPositiveButton(
                R.string.common_yes_button
            ) { _, _ -> function.invoke() }
            .setNegativeButton(R.string.common_no_button, null)
            .show()
    }

    fun showCartClearButton() {
        if (clearMenuItem != null) {
            clearMenuItem!!.isVisible = true
        }
    }

    fun hideCartClearButton() {
        if (clearMenuItem != null) {
            clearMenuItem!!.isVisible = false
        }
    }
}
