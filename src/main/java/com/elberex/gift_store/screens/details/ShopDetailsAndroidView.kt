/*
 * Shows the details of a shop item and handles user input on that screen. The presenter calls the
 * public setters to fill in the image slider, texts, badges, buttons and status bar, and clicks on
 * these are passed back to the presenter. The toolbar menu can be rebuilt, so prepareMenu looks up
 * the favorite and cart items again each time. It also carries the favorite icon over to the new
 * item and applies any cart count that was waiting. hided drops the cart item, so counts set while
 * the screen is hidden wait for the next prepareMenu.
 */
package com.elberex.gift_store.screens.details

import android.annotation.SuppressLint
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.CounterBadge
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.string
import com.elberex.core.tint
import com.elberex.core.toMarkDown
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.CodeException
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.decorators.SliderItemDecorator
import com.elberex.gift_store.R
import com.elberex.gift_store.widgets.StoreStatusView
import com.elberex.screens.android.screen.base.AndroidView

/** Экран, на котором показывается информация о покупаемом предмете */
class ShopDetailsAndroidView : AndroidView<ShopDetailsPresenter>() {

    override fun getMenuResourceId(): Int = R.menu.menu_product_details
    
    override fun getLayoutId(): Int = R.layout.screen_shop_details

    private val imagesRecyclerView by lazy { root.findViewById<RecyclerView>(R.id.images) }

    private val imagesAdapter by lazy { ProductImagesAdapter() }

    private val titleLabel by lazy { root.findViewById<TextView>(R.id.title) }

    private val descriptionLabel by lazy { root.findViewById<TextView>(R.id.description) }

    private val dateBadge by lazy { root.findViewById<StatusTextView>(R.id.date) }

    private val hitBadge by lazy { root.findViewById<StatusTextView>(R.id.hit) }

    private val countLabel by lazy { root.findViewById<TextView>(R.id.count) }

    private val priceLabel by lazy { root.findViewById<TextView>(R.id.price) }

    private val skuTitleLabel by lazy { root.findViewById<TextView>(R.id.sku_title) }

    private val skuLabel by lazy { root.findViewById<TextView>(R.id.sku) }

    private val buttonContainer by lazy { root.findViewById<View>(R.id.button_container) }

    private val cartButton by lazy { root.findViewById<ElberexButtonView>(R.id.cart) }

    private val addToCartButton by lazy { root.findViewById<View>(R.id.add_to_cart) }

    private val statusBar by lazy { root.findViewById<StoreStatusView>(R.id.status) }

    private var favoriteMenuItem: MenuItem? = null

    /**
     * Taken from the application's assembly when the view is created, not on first use.
     */
    private val hapticsService: HapticsService = BaseApp.application.assembly.getInstance(HapticsService::class.java)

    private var cartMenuItem: MenuItem? = null

    /**
     * Колбэк для конфигурации иконки корзины, отработает после того как станет доступно вью
     */
    private var cartIconCallback: ((MenuItem) -> Unit)? = null

    override fun bindView(view: View){
        imagesRecyclerView.let { productImages ->
            productImages.adapter = imagesAdapter
            productImages.addItemDecoration(SliderItemDecorator(context))
            // The snap helper makes each swipe stop on a single image, so the list pages like a
            // slider.
            PagerSnapHelper().attachToRecyclerView(productImages)
        }

        cartButton.setOnClickListener { presenter.onInCartClick() }

        addToCartButton.setOnClickListener { presenter.onAddToCartClick() }

        statusBar.setOnOrdersClickListener { presenter.onOrdersClick() }
    }

    override fun hided() {
        super.hided()
        // With no cart item, setCartCount keeps the count as a pending callback instead of
        // changing an item that is no longer shown.
        cartMenuItem = null
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun prepareMenu(menu: Menu) {
        // The old icon is read before the item is replaced. This keeps a favorite state set
        // earlier, because the new item would otherwise show the icon from the menu resource.
        val favoriteDrawable = favoriteMenuItem?.icon
        favoriteMenuItem = menu.findItem(R.id.favorite)
        cartMenuItem = menu.findItem(R.id.cart)?.apply {
            // A menu item with an action view does not report clicks through onMenuItemSelected,
            // so its action view sends them there.
            actionView.setOnClickListener { onMenuItemSelected(this) }
        }
        if (favoriteDrawable != null) {
            favoriteMenuItem?.icon = favoriteDrawable
        }
        // Applies a cart count that was set before this menu existed.
        applyCartIcon()
        super.prepareMenu(menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {

        when (menuItem.itemId) {
            R.id.favorite -> {
                presenter.onFavoriteClick()
                // The haptic pulse is triggered on the root view after the presenter has been
                // told.
                hapticsService.trigger(root)
            }
            R.id.cart -> presenter.onCartClick()
        }

        // Both handled ids still return whatever the base class returns.
        return super.onMenuItemSelected(menuItem)
    }

    override fun setTitle(title: String?) {
        super.setTitle(title)
        titleLabel.text = title
    }

    fun setImages(items: List<ComponentData>) = imagesAdapter.setItems(items)

    fun setDescription(description: String) = descriptionLabel.toMarkDown(description)

    fun setPrice(value: String) { priceLabel.text = value }

    fun showCount(count: String) {
        countLabel.visibility = View.VISIBLE
        countLabel.text = count
    }

    fun hideCount() {
        countLabel.visibility = View.GONE
    }

    fun showOutOfStock() {
        buttonContainer.visibility = View.GONE
        // When the item is out of stock, the purchase buttons are hidden and the count label shows
        // the not-available text instead of a number.
        showCount(context.string(R.string.giftstore_not_available_text))
    }

    fun hideAvailableDate() {
        dateBadge.visibility = View.GONE
    }

    fun showAvailableDate(value: String) {
        dateBadge.visibility = View.VISIBLE
        dateBadge.text = value
    }

    fun showHit() {
        hitBadge.visibility = View.VISIBLE
    }

    fun hideHit() {
        hitBadge.visibility = View.GONE
    }

    fun showGoCartButton(inCartCount: Int){
        addToCartButton.visibility = View.VISIBLE
        // inCartCount is the format argument of the button text, for example 2 gives the
        // go-to-cart text with 2 filled in.
        cartButton.text = context.string(R.string.giftstore_go_to_cart_button_text, inCartCount)
    }

    fun showAddToCartButton(){
        // Hides the extra add button again and resets the main button to the add-to-cart text,
        // which takes no count.
        addToCartButton.visibility = View.GONE
        cartButton.text = context.string(R.string.giftstore_add_to_cart_button_text)
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    fun setIsFavoriteActive() {
        favoriteMenuItem?.icon = tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
    }

    fun setIsFavoriteInactive() {
        favoriteMenuItem?.icon = tint(R.drawable.ic_bookmark, R.color.navBarElement)
    }

    fun setCartCount(count: Int) {
        // Each call replaces the pending callback, so only the latest count is kept. It runs at
        // once if the cart item exists, otherwise on the next prepareMenu.
        cartIconCallback = { it.actionView.findViewById<CounterBadge>(R.id.badge).setCount(count) }
        applyCartIcon()
    }

    fun setUserPoints(value: Int) {
        statusBar.setUserPoints(value)
    }

    fun showNewOrderBadge() {
        statusBar.setOrdersBadgeVisible(show = true)
    }

    fun hideNewOrderBadge() {
        statusBar.setOrdersBadgeVisible(show = false)
    }

    private fun applyCartIcon() {
        // Without a cart item the callback stays pending, ready for prepareMenu.
        val item = cartMenuItem ?: return
        cartIconCallback?.invoke(item)
        // Cleared after it runs, so each stored count is applied once.
        cartIconCallback = null
    }

    fun showError(t: Throwable) {
        // Codes 7001, 7002 and 7003 each show their own long notice. Any other code shows nothing,
        // and any throwable that is not a CodeException gets the no-internet notice.
        if (t is CodeException) {
            when (t.code) {
                7001 -> Notifier.notify(root, R.string.giftstore_not_available_text, Notifier.Length.LONG)
                7002 -> Notifier.notify(root, R.string.giftstore_not_enough_text, Notifier.Length.LONG)
                7003 -> Notifier.notify(root, R.string.giftstore_not_enough_points_text, Notifier.Length.LONG)
            }
        } else {
            showNetworkError()
        }
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_no_internet_error_text, Notifier.Length.LONG)
    }

    fun showSkuValue(title: String) {
        // The label and its title are always shown and hidden together.
        skuLabel.text = title
        skuTitleLabel.visibility = View.VISIBLE
        skuLabel.visibility = View.VISIBLE
    }

    fun hideSkuValue() {
        skuTitleLabel.visibility = View.GONE
        skuLabel.visibility = View.GONE
    }

}
