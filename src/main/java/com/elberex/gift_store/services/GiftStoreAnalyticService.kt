/*
 * Sends the store's analytics actions through the app's AnalyticManager. Each method passes one
 * fixed action name, so callers choose an event by calling a method and never handle the strings
 * themselves.
 */
package com.elberex.gift_store.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import javax.inject.Singleton

/**
 * Turns the store's actions into analytics action names; each method sends one of them.
 */
@Singleton
class GiftStoreAnalyticService {

    /**
     * Resolved from the application's assembly when the service is built, so the application must
     * already be set up by then.
     */
    private val tracker: AnalyticManager = BaseApp.getApplication().assembly.getInstance(
        AnalyticManager::class.java
    )

    /**
     * The names are sent as they stand, so renaming one changes what analytics receives for that
     * event.
     */
    companion object GiftStoreAnalytic {
        const val SHOP_OPEN = "shop_open"
        const val CHANGE_SORTING = "shop_sorting_change"
        const val ITEM_OPEN = "shop_item_open"
        const val ADD_TO_FAVORITE = "shop_item_favorite_add"
        const val CART_OPEN = "shop_cart_open"
        const val CHANGE_NUMBER = "shop_cart_item_count_change"
        const val REMOVE_FROM_CART = "shop_cart_item_remove"
        const val CANCEL_REMOVAL = "shop_cart_item_remove_cancel"
        const val ORDER_SUCCESS = "shop_order_success"
        // The three order failures each have their own action; the caller decides which one a
        // failure gets.
        const val ORDER_FAIL_ITEMS = "shop_order_fail_lack_of_items"
        const val ORDER_FAIL_FUNDS = "shop_order_fail_lack_of_funds"
        const val ORDER_FAIL_OTHER = "shop_order_fail_other"
        const val ORDER_NOT_RECEIVED = "shop_order_not_received"
    }

    fun sendShopOpenEvent() {
        tracker.sendAction(SHOP_OPEN)
    }

    fun sendChangeSortingEvent() {
        tracker.sendAction(CHANGE_SORTING)
    }

    fun sendItemOpenEvent() {
        tracker.sendAction(ITEM_OPEN)
    }

    fun sendGiftAddToFavoriteEvent() {
        tracker.sendAction(ADD_TO_FAVORITE)
    }

    fun sendCartOpenEvent() {
        tracker.sendAction(CART_OPEN)
    }

    fun sendChangeNumberOfItemsEvent() {
        tracker.sendAction(CHANGE_NUMBER)
    }

    fun sendRemoveFromCartEvent() {
        tracker.sendAction(REMOVE_FROM_CART)
    }

    fun sendCancelRemovalEvent() {
        tracker.sendAction(CANCEL_REMOVAL)
    }

    fun sendOrderSuccessEvent() {
        tracker.sendAction(ORDER_SUCCESS)
    }

    fun sendOrderFailLackOfItemsEvent() {
        tracker.sendAction(ORDER_FAIL_ITEMS)
    }

    fun sendOrderFailLackOfFundsEvent() {
        tracker.sendAction(ORDER_FAIL_FUNDS)
    }

    fun sendOrderFailOtherEvent() {
        tracker.sendAction(ORDER_FAIL_OTHER)
    }

    /**
     * Only sends the analytics action; the order's status is changed through setNotReceived in
     * IGiftStoreRetrofit.
     */
    fun setStatusNotReceived() {
        tracker.sendAction(ORDER_NOT_RECEIVED)
    }
}
