/*
 * Drives the shopping cart screen by loading cart items off the main thread and pushing them to
 * the view. It also keeps the points balance, order badge, clear button and order button in step
 * with shopStorage. Each user action launches a coroutine on the main dispatcher that does its
 * work under Dispatchers.IO, then hands the resulting component list to setItems, which refreshes
 * the status bar and order button before showing the list. Failures either show a network error
 * or, for coded errors, mark the affected item with an ErrorComponent. The status bar and order
 * button read only shopStorage, never the list being shown.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.toBoolean
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ErrorComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.UserInputIntComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.CodeException
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.data.ShopUserStorage
import com.elberex.gift_store.services.GiftStoreAnalyticService
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class CartPresenter : ListPresenter<GiftStoreRouter, CartAndroidView, CartInteractor, ScreenArguments>(), CoroutineScope,
    OnComponentClickListener {
    internal val analyticService: GiftStoreAnalyticService by lazy(CartPresenterSpecialInlinedLazyInjectClosure())
    internal val shopStorage: ShopUserStorage by lazy(CartPresenterSpecialInlinedLazyInjectClosure2())

    /**
     * Each read of this property builds a new Job, so every launch runs with its own Job on the
     * main dispatcher and no two launches share a parent.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendCartOpenEvent()
        // Content stays hidden until a load in onRefresh succeeds and calls showContent.
        view.hideContent()
    }

    override fun showed() {
        super.showed()
        // Every showing reloads the cart, so the list is fetched again each time the screen
        // returns.
        onRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        // These run before the load with whatever shopStorage holds now, and run again through
        // setItems once new items arrive.
        updateStatusBar()
        updateCreateOrderButton()
        launch {
            view.fadeInProgress()
            try {
                val newList = withContext(Dispatchers.IO, CartPresenterOnRefreshItemsClosure1x1(this@CartPresenter))
                view.showContent()
                setItems(newList)
            } catch (t: Throwable) {
                view.showNetworkError()
                t.printStackTrace()
            }
            // Placed after the try/catch so the progress indicator fades out on success and on
            // failure alike.
            view.fadeOutProgress()
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Arguments other than the two companion constants are ignored.
        when (argument) {
            CartAddClick -> onAddClick(item)
            CartRemoveClick -> onRemoveClick(item)
        }
    }

    fun onConditionsClick() {
        // Navigation is refused while offline; onOrdersClick uses the same guard.
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        router.startConditionScreen()
    }

    fun onOrdersClick() {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        router.startOrdersScreen()
    }

    fun onGoToMainClick() {
        router.goBackToCommonHome()
    }

    fun onCreateOrderClick(items: List<ComponentData>) {
        launch {
            try {
                withContext(Dispatchers.IO, CartPresenterOnCreateOrderClickClosure1x1(this@CartPresenter))
                view.showOrderCreatedMessage()
                // A successful order empties the shown list, and setItems recomputes the status
                // bar and button from shopStorage.
                setItems(listOf())
                analyticService.sendOrderSuccessEvent()
            } catch (t: Throwable) {
                // Only ComponentDataCodeException carries a replacement list. Codes 7001 and 7002
                // send the lack-of-items event, 7003 also shows the no-more-points message, and
                // any other code sends the generic fail event.
                if (t is ComponentDataCodeException) {
                    when (t.code) {
                        7001, 7002 ->
                            analyticService.sendOrderFailLackOfItemsEvent()
                        7003 -> {
                            analyticService.sendOrderFailLackOfFundsEvent()
                            view.showNoMorePointsMessage()
                        }
                        else -> analyticService.sendOrderFailOtherEvent()
                    }
                    // The returned components go straight to view.setItems rather than the
                    // presenter's setItems, so the status bar is not refreshed here. The list then
                    // scrolls to the first item that carries both an ErrorComponent and a
                    // position.
                    t.components?.let { components ->
                        view.setItems(components)
                        val errorComponent = components.find { it.data[ErrorComponent::class.java] is ErrorComponent }
                        if (errorComponent != null) {
                            val position = errorComponent.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent
                            if (position != null) {
                                view.scrollToItem(position.position)
                            }
                        }
                    }
                    // The button state is recomputed even when the exception carried no
                    // components.
                    updateCreateOrderButton()
                } else {
                    view.showNetworkError()
                    t.printStackTrace()
                }
            }
        }
    }

    fun onCancelRemove(id: Int, count: Int) {
        launch {
            try {
                analyticService.sendCancelRemovalEvent()
                val result = withContext(
                    Dispatchers.IO,
                    CartPresenterOnCancelRemoveResponseClosure1x1(this@CartPresenter, id, count)
                )
                setItems(result)
            } catch (t: Throwable) {
                view.showNetworkError()
                t.printStackTrace()
            }
        }
    }

    /**
     * The status bar and button read shopStorage rather than the list argument, so they reflect
     * whatever the IO block left in storage.
     */
    internal fun setItems(list: List<ComponentData>) {
        updateStatusBar()
        updateCreateOrderButton()
        view.setItems(list)
    }

    private fun onAddClick(item: ComponentData) {
        // Items without an IdComponent or a UserInputIntComponent are ignored, and no request is
        // made for them.
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        val input = item.data[UserInputIntComponent::class.java] as? UserInputIntComponent
        if (input != null) {
            launch {
                try {
                    analyticService.sendChangeNumberOfItemsEvent()
                    val amount = input.input
                    val result = withContext(
                        Dispatchers.IO,
                        CartPresenterOnAddClickResponseClosure1x1x1(this@CartPresenter, id, amount)
                    )
                    setItems(result)
                } catch (t: Throwable) {
                    // A CodeException marks this item with the error through onShopItemError; any
                    // other failure is treated as a network error.
                    if (t is CodeException) {
                        onShopItemError(item, t)
                    } else {
                        view.showNetworkError()
                        t.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the clicked item in place. Its data is cleared, then the adapter position and an
     * ErrorComponent with the exception's code and message are added, and finally the mapped data
     * of the matching cart item is merged in. Because putAll runs last, a key of the same class in
     * the mapped data replaces the position or error entry. Without an IdComponent or position the
     * method returns early. With no matching cart item, the item is left unchanged but still
     * refreshed.
     */
    internal fun onShopItemError(item: ComponentData, throwable: CodeException) {
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        val position = item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent ?: return
        val shopItem = shopStorage.cart.find { it.id == id }
        if (shopItem != null) {
            item.data.clear()
            item += position
            item += ErrorComponent(throwable.code, throwable.message)
            item.data.putAll(interactor.mapItemToComponentData(shopItem).data)
        }
        view.refreshItem(item)
        updateCreateOrderButton()
    }

    private fun onRemoveClick(item: ComponentData) {
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        val input = item.data[UserInputIntComponent::class.java] as? UserInputIntComponent
        if (input != null) {
            launch(block = CartPresenterOnRemoveClickClosure1x1(item, input, this, id))
        }
    }

    /**
     * For example, two available items of 2 × 150 and 1 × 100 give itemsPrice 400. With 300 points
     * the button is disabled showing 100 missing; with 400 or more it is enabled showing 400. Null
     * amounts or prices count as 0, so an empty cart gives 0 and, with both counts at 0, takes the
     * enabled branch.
     */
    private fun updateCreateOrderButton() {
        var itemsPrice: Long = 0
        var amountCount = 0
        shopStorage.cart.forEach {
            itemsPrice += (it.amount ?: 0) * (it.price ?: 0)
        }
        shopStorage.cart.forEach {
            if (it.isAvailable.toBoolean()) {
                amountCount++
            }
        }
        // Any unavailable item blocks ordering regardless of the points balance
        if (amountCount == shopStorage.cart.size) {
            if (itemsPrice > shopStorage.userPoints) {
                view.setCartButtonDisabled(itemsPrice - shopStorage.userPoints)
            } else {
                view.setCartButtonEnabled(itemsPrice)
            }
        } else {
            view.setCartButtonAvailableDisabled(itemsPrice)
        }
    }

    private fun updateStatusBar() {
        view.setUserPoints(shopStorage.userPoints)
        if (shopStorage.hasChangedOrders) {
            view.showNewOrderBadge()
        } else {
            view.hideNewOrderBadge()
        }
        // The clear button is shown only when the stored cart has items.
        if (shopStorage.cart.isEmpty()) {
            view.hideCartClearButton()
        } else {
            view.showCartClearButton()
        }
    }

    fun onCartClearClick() {
        // The clear request launches only from the dialog callback, so nothing is cleared until
        // the user confirms.
        view.showCartClearDialog {
            launch(block = CartPresenterOnCartClearClickClosure1x1(this@CartPresenter))
        }
    }

    companion object {
        /**
         * These values are compared against the click argument in onComponentClick.
         */
        const val CartAddClick = "add"
        const val CartRemoveClick = "remove"
    }
}
