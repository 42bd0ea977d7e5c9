/*
 * Drives the gift details screen. When shown, it first fills the status bar and cart button from
 * local user storage. It then loads the item on the IO dispatcher and pushes each present
 * component to the view, hiding parts whose component is missing. The loaded item and its
 * favourite flag are kept in fields so the favourite toggle can reuse its title, price and first
 * image. Cart and favourite actions run interactor calls on IO inside main-dispatcher coroutines,
 * and cart and orders navigation first check that the interactor reports being online.
 */
package com.elberex.gift_store.screens.details

import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageOptionsComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.PriceComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.CodeException
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.data.ShopUserStorage
import com.elberex.gift_store.services.GiftStoreAnalyticService
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class ShopDetailsPresenter : Presenter<GiftStoreRouter, ShopDetailsAndroidView, ShopDetailsInteractor, ShopDetailsArguments>(),
    CoroutineScope {

    private val analyticService: GiftStoreAnalyticService by lazy(ShopDetailsPresenterSpecialInlinedLazyInjectClosure())

    private val statusStorage: ShopUserStorage by lazy(ShopDetailsPresenterSpecialInlinedLazyInjectClosure2())

    /**
     * Each read joins the main dispatcher with a new Job, so view calls after withContext run back
     * on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Set only after a load succeeds. Until then it stays null, which makes onFavoriteClick return
     * without doing anything.
     */
    private var shopItem: ComponentData? = null
    /**
     * Tracks the favourite state shown in the view. It is set from the loaded item and flipped by
     * onFavoriteClick.
     */
    private var isFavorite: Boolean = false

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendItemOpenEvent()
    }

    override fun showed() {
        super.showed()

        // The argument title shows at once, and a loaded TitleComponent replaces it later.
        arguments.title?.let { view.setTitle(it) }

        onRefresh()
    }

    private fun onRefresh() {
        // The status bar and cart button come from local storage, so they update before the item
        // finishes loading.
        updateStatusBar()
        updateToCartButton()
        launch(coroutineContext) {
            try {
                val data = withContext(Dispatchers.IO, ShopDetailsPresenterOnRefreshItemClosure1x1(this@ShopDetailsPresenter))

                shopItem = data

                data.get<TitleComponent>()?.let { component ->
                    view.setTitle(component.title)
                }
                data.get<DescriptionComponent>()?.let { component ->
                    view.setDescription(component.description)
                }
                data.get<ImageOptionsComponent>()?.let { component ->
                    view.setImages(component.images.map { image ->
                        ComponentData(ShopDetailsPresenterOnRefreshClosure1x3x1x1(image))
                    })
                }
                data.get<PriceComponent>()?.let {
                    // A null price text is shown as an empty string.
                    view.setPrice(it.text ?: "")
                }
                if (data.contains(IsNewComponent)) {
                    view.showHit()
                } else {
                    view.hideHit()
                }

                // A count of zero or less shows out of stock, while a missing CountComponent hides
                // the count entirely.
                data.get<CountComponent>()?.let { count ->
                    if (count.value > 0) {
                        view.showCount(count.text ?: "")
                    } else {
                        view.showOutOfStock()
                    }
                } ?: view.hideCount()

                data.get<CategoryTitleComponent>()?.let {
                    view.showSkuValue(it.title)
                } ?: view.hideSkuValue()

                data.get<StringDateComponent>()?.let {
                    view.showAvailableDate(it.date)
                } ?: view.hideAvailableDate()

                isFavorite = data.contains(IsFavoriteComponent)
                if (isFavorite) {
                    view.setIsFavoriteActive()
                } else {
                    view.setIsFavoriteInactive()
                }
            } catch (t: Throwable) {
                view.showNetworkError()
            }
        }
    }

    private fun updateToCartButton() {
        // Uses the first cart entry with this item's id, and no entry counts as zero. For example,
        // an amount of 3 shows the go-to-cart button with 3, while no entry shows the add button.
        val itemCount = statusStorage.cart.firstOrNull { it.id == arguments.id }?.amount ?: 0
        if (itemCount > 0) {
            view.showGoCartButton(itemCount)
        } else {
            view.showAddToCartButton()
        }
    }

    private fun updateStatusBar() {
        view.setUserPoints(statusStorage.getUserPoints())
        view.setCartCount(statusStorage.getCartCount())
        if (statusStorage.hasChangedOrders) {
            view.showNewOrderBadge()
        } else {
            view.hideNewOrderBadge()
        }
    }

    fun onAddToCartClick() {
        launch {
            try {
                withContext(Dispatchers.IO) {
                    interactor.addToCart(id = arguments.id)
                }
                updateStatusBar()
                updateToCartButton()
            } catch (t: Throwable) {
                view.showError(t)
                // Code 7001 leaves the screen for the common home. Any other failure re-checks the
                // cart button from storage.
                if (t is CodeException && t.code == 7001) {
                    router.goBackToCommonHome()
                } else {
                    updateToCartButton()
                }
            }
        }
    }

    fun onCartClick() {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }

        router.startCartScreen()
    }

    fun onFavoriteClick() {
        // Returns without toggling if the item is not loaded or lacks a title or price. The image
        // may be null.
        val shopItem = this.shopItem ?: return

        val title = shopItem.get<TitleComponent>()?.title ?: return
        val price = shopItem.get<PriceComponent>()?.value ?: return
        val image = shopItem.get<ImageOptionsComponent>()?.images?.firstOrNull()

        // The view changes at once, before the interactor stores the new value.
        isFavorite = !isFavorite

        if (isFavorite) {
            view.showFavoriteAddedMessage()
            view.setIsFavoriteActive()
            analyticService.sendGiftAddToFavoriteEvent()
        } else {
            view.showFavoriteRemovedMessage()
            view.setIsFavoriteInactive()
        }

        launch(coroutineContext) {
            withContext(Dispatchers.IO) {
                interactor.setIsFavorite(
                    id = arguments.id,
                    name = title,
                    image = image,
                    price = price,
                    value = isFavorite
                )
            }
        }
    }

    fun onOrdersClick() {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        router.startOrdersScreen()
    }

    fun onInCartClick() {
        // Uses the same lookup as updateToCartButton. Items already in the cart open the cart
        // screen, which needs the interactor to be online, and others are added.
        val itemCount = statusStorage.cart.firstOrNull { it.id == arguments.id }?.amount ?: 0
        if (itemCount > 0) {
            onCartClick()
        } else {
            onAddToCartClick()
        }
    }
}
