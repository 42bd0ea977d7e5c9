/*
 * Drives gift store navigation: start fills the screen buffer from an optional deeplink, and the
 * public methods move forward, replace or reset screens. With a deeplink, the home screen is
 * always buffered first as root. A product details or order details screen follows when the parsed
 * link has an id and a matching action. Without a deeplink, only the home screen is buffered.
 */
package com.elberex.gift_store

import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.gift_store.deeplinks.GiftStoreParser
import com.elberex.gift_store.deeplinks.WebUrlConsts
import com.elberex.gift_store.screens.cart.CartScreen
import com.elberex.gift_store.screens.conditions.ConditionsAndroidScreen
import com.elberex.gift_store.screens.details.ProductDetailsScreen
import com.elberex.gift_store.screens.details.ShopDetailsArguments
import com.elberex.gift_store.screens.main.GiftsScreen
import com.elberex.gift_store.screens.order_details.OrderDetailsArgument
import com.elberex.gift_store.screens.order_details.OrderDetailsScreen
import com.elberex.gift_store.screens.orders.OrdersScreen
import com.elberex.gift_store.screens.orders_empty.OrdersEmptyScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.routing.ScreenRouterState
import javax.inject.Inject

class GiftStoreRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    private val parser = GiftStoreParser()

    override fun start(deeplink: Deeplink?) {
        deeplink?.let { link ->
            val parsedData = parser.parse(link)
            // Buffered before any details screen, and setRoot makes it the stack root.
            addScreenToBuffer {
                startHomeScreen()
            }
            // A link without an id, or with an action other than STORE or ORDERS, leaves only the
            // home screen in the buffer.
            parsedData.id?.let {
                intValue ->
                when (parsedData.action) {
                    WebUrlConsts.Action.STORE -> {
                        addScreenToBuffer {
                            // A link supplies no title, so null is passed and only the id reaches
                            // the details screen.
                            startDetailsScreen(null, intValue)
                        }
                    }
                    WebUrlConsts.Action.ORDERS -> {
                        addScreenToBuffer {
                            startOrderDetailsScreen(intValue)
                        }
                    }
                    else -> {}
                }
            }
        }
        if (deeplink == null) {
            addScreenToBuffer {
                startHomeScreen()
            }
        }
    }

    /**
     * Returns null, so this router keeps no saved state.
     */
    override fun createState(): ScreenRouterState? {
        return null
    }

    private fun startHomeScreen() {
        setRoot(GiftsScreen::class.java)
    }

    /**
     * Title may be null, as when the screen is opened from a deeplink.
     */
    fun startDetailsScreen(title: String?, id: Int) {
        forward(ProductDetailsScreen::class.java, ShopDetailsArguments(title, id))
    }

    fun startConditionScreen() {
        forward(ConditionsAndroidScreen::class.java)
    }

    fun startCartScreen() {
        forward(CartScreen::class.java)
    }

    fun startOrdersScreen() {
        forward(OrdersScreen::class.java)
    }

    fun startOrderDetailsScreen(orderId: Int) {
        forward(OrderDetailsScreen::class.java, OrderDetailsArgument(orderId))
    }

    fun startOrdersEmptyScreen() {
        // Uses replace instead of forward, so the current screen is swapped for the empty orders
        // screen.
        replace(OrdersEmptyScreen::class.java)
    }
}
