/*
 * Starts signed in and hands the app a web link that AppHost.link builds from a shop path. It then
 * waits until the top screen has the expected type and shows a text from the seed data. Both tests
 * share the same host, and stop() tears it down after each one.
 */
package com.elberex.gift_store

import com.elberex.AppHost
import com.elberex.SignedInApp
import com.elberex.gift_store.screens.details.ProductDetailsScreen
import com.elberex.gift_store.screens.order_details.OrderDetailsScreen
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

// Entries by link: a web link of the store's site to a gift or to an order opens it in the app.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class GiftStoreLinksTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun webLinkOfAGiftOpensItsPage() {
        host.startSignedIn(javaClass)

        // The link goes in through launch, as an outside link would, not through the app's own
        // navigation.
        host.launch(host.link("shop/43813/2"))

        host.settle { host.screen() is ProductDetailsScreen }
        host.waitFor("A warm grey hoodie.")
    }

    @Test
    fun webLinkOfAnOrderOpensIt() {
        host.startSignedIn(javaClass)

        host.launch(host.link("shop/43813/orders/7"))

        host.settle { host.screen() is OrderDetailsScreen }
        host.waitFor("Handed over at the front desk")
        // Checked after the content has loaded, so the order screen is still the one on top.
        assertTrue(host.screen() is OrderDetailsScreen)
    }
}
