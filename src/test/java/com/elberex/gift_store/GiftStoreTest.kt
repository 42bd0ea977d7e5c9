package com.elberex.gift_store

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppHost
import com.elberex.R
import com.elberex.SignedInApp
import com.elberex.gift_store.screens.cart.CartScreen
import com.elberex.gift_store.screens.conditions.ConditionsAndroidScreen
import com.elberex.gift_store.screens.details.ProductDetailsScreen
import com.elberex.gift_store.screens.order_details.OrderDetailsScreen
import com.elberex.stubserver.StubStore
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

// The drawer's Shop: the catalogue with prices in points and the conditions, a star
// removed there staying removed, a gift's page with its date adding it to the cart, the cart changed
// and ordered, the orders list and an order (its gifts' amounts fixed) marked not received; then the
// store's refusals shown where the user looks: more than in stock (7002) and a gift no longer
// available (7001) on the cart row, a gift sold out meanwhile on its row when ordering, points spent
// meanwhile (7003), a cancel of an order taken in process meanwhile (7006).
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class GiftStoreTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /** Signed in with [cart] (gift id to amount) on the server, the seed's points and stock, the shop open. */
    private fun openShop(vararg cart: Pair<Int, Int>, points: Int = 500) {
        host.startSignedIn(javaClass) { store -> seedShop(store, cart.toList(), points) }
        openShopFromTheDrawer()
        host.waitFor("Notebook")
    }

    /** The drawer scrolled down to the shop, which is near its end, and the shop tapped. */
    private fun openShopFromTheDrawer() {
        host.openDrawer()
        host.scrollTo("Shop")
        host.click("Shop")
    }

    private fun seedShop(store: StubStore, cart: List<Pair<Int, Int>>, points: Int) = synchronized(store) {
        val shop = store.file("shop").asJsonObject
        shop.getAsJsonArray("products").map { it.asJsonObject }.first { it.get("id").asInt == 2 }.addProperty("count", 3)
        shop.getAsJsonObject("users").getAsJsonObject("101").apply {
            addProperty("points", points)
            getAsJsonArray("orders").map { it.asJsonObject }.first { it.get("id").asInt == 7 }.addProperty("status", 2)
            add("cart", JsonArray().apply {
                cart.forEach { (id, amount) -> add(JsonObject().apply { addProperty("id", id); addProperty("amount", amount) }) }
            })
        }
    }

    private fun string(id: Int, vararg args: Any) = host.app.getString(id, *args)

    /** The toolbar's cart button, as a person taps it. */
    private fun openCart() {
        var view: View = host.top().findViewById(R.id.badge)
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        host.settle { host.screen() is CartScreen }
        host.settleNetwork()
    }

    /** The list row that shows [text], the screen's list scrolled to it as a person scrolls it. */
    private fun row(text: String): View {
        fun shown() = host.views().filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }
        val list = host.views().filterIsInstance<RecyclerView>().first { it.id != R.id.menu }
        var position = 0
        while (shown() == null && position < list.adapter!!.itemCount) {
            list.scrollToPosition(position++)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
        var view: View = shown()!!
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    private fun countIn(row: String) = row(row).findViewById<TextView>(R.id.count).text.toString()

    @Test
    fun catalogueListsGiftsWithPricesInPointsAndTheConditions() {
        openShop()

        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Branded mug", "100 points", "Hoodie", "400 points", "I have 500 points")))
        openCart()
        host.click(R.id.conditions)
        host.settle { host.screen() is ConditionsAndroidScreen }
        host.waitFor("Gifts are handed over by your manager.")
    }

    @Test
    fun starRemovedInTheCatalogueStaysRemoved() {
        openShop()
        val star = { row("Hoodie").findViewById<View>(R.id.favorite) }
        assertTrue(star().isSelected)

        star().performClick()
        host.settleNetwork()
        openShopFromTheDrawer()
        host.waitFor("Hoodie")

        assertFalse(star().isSelected)
    }

    @Test
    fun giftPageShowsItsDateAndAddsItToTheCart() {
        openShop()
        host.click("Hoodie")
        host.waitFor("3 pcs.")
        assertTrue(host.screen() is ProductDetailsScreen)
        // The seed's 1798804800 s: noon of 1 January 2027.
        assertTrue(host.texts().toString(), host.texts().contains("Available until 01.01.27"))

        host.click(string(R.string.giftstore_add_to_cart_button_text))
        host.waitFor(string(R.string.giftstore_go_to_cart_button_text, 1))
        host.click(string(R.string.giftstore_go_to_cart_button_text, 1))
        host.settle { host.screen() is CartScreen }
        host.waitFor("Hoodie")
        assertEquals(listOf(2), cartOnServer().map { it.first })
    }

    @Test
    fun cartIsChangedAndOrdered() {
        openShop(1 to 1, 3 to 1)
        openCart()
        host.waitFor("Branded mug")

        row("Branded mug").findViewById<TextView>(R.id.count_add).also { assertTrue(it.isShown && it.text.toString() == string(R.string.giftstore_cart_count_add_text)) }.performClick()
        host.settle { countIn("Branded mug") == "2" }
        host.click(R.id.cart)
        host.waitFor(string(R.string.giftstore_order_created_text))

        assertEquals(emptyList<Pair<Int, Int>>(), cartOnServer())
        assertEquals(250, user().get("points").asInt)
    }

    @Test
    fun moreThanInStockAndUnavailableShowTheirErrorsOnTheCartRows() {
        openShop(4 to 1, 2 to 3)
        openCart()
        host.waitFor("Headphones")

        row("Hoodie").findViewById<View>(R.id.count_add).performClick()
        host.waitFor(string(R.string.giftstore_not_enough_text))
        assertEquals(View.VISIBLE, row("Hoodie").findViewById<View>(R.id.error_container).visibility)
        assertEquals(View.VISIBLE, row("Hoodie").findViewById<View>(R.id.error_close).visibility)
        assertEquals("3", countIn("Hoodie"))
        // Closed, the error leaves the row.
        row("Hoodie").findViewById<View>(R.id.error_close).performClick()
        assertFalse(host.texts().contains(string(R.string.giftstore_not_enough_text)))

        // The headphones are no longer available: their error can't be closed.
        row("Headphones").findViewById<View>(R.id.count_add).performClick()
        host.waitFor(string(R.string.giftstore_not_available_text))
        assertEquals(View.VISIBLE, row("Headphones").findViewById<View>(R.id.error_container).visibility)
        assertEquals(View.GONE, row("Headphones").findViewById<View>(R.id.error_close).visibility)
        assertEquals(listOf(4 to 1, 2 to 3), cartOnServer())
    }

    @Test
    fun ordersAreListedAndOneIsReportedNotReceived() {
        openShop()
        host.click(R.id.store_orders_status_button)
        host.settle { host.texts().any { it.startsWith("No. 7") } }
        host.click(host.texts().first { it.startsWith("No. 7") })
        host.settle { host.screen() is OrderDetailsScreen }
        host.waitFor("Handed over at the front desk")
        // An ordered gift's amount is fixed: no add or remove.
        val notebook = row("Notebook")
        assertTrue(notebook.findViewById<View>(R.id.count_fixed).isShown)
        assertFalse(notebook.findViewById<View>(R.id.count_add).isShown || notebook.findViewById<View>(R.id.count_remove).isShown)

        host.click(R.id.not_delivered_btn)
        host.click(string(R.string.giftstore_change_order_status_yes_button_text))
        host.waitFor(string(R.string.giftstore_not_received_status_text))
    }

    @Test
    fun giftSoldOutMeanwhileMarksItsRowWhenOrdering() {
        openShop(3 to 1, 2 to 2)
        openCart()
        host.waitFor("Notebook")
        // Another user takes the hoodies in the meantime.
        synchronized(host.server.store) { product(2).addProperty("count", 1) }

        host.click(R.id.cart)

        host.waitFor(string(R.string.giftstore_not_enough_text))
        assertEquals(View.VISIBLE, row("Hoodie").findViewById<View>(R.id.error_container).visibility)
        assertEquals(View.GONE, row("Notebook").findViewById<View>(R.id.error_container).visibility)
        assertEquals(2, cartOnServer().size)
    }

    @Test
    fun pointsSpentMeanwhileRefuseTheOrder() {
        openShop(2 to 1, 1 to 1)
        openCart()
        host.waitFor("Hoodie")
        synchronized(host.server.store) { user().addProperty("points", 300) }

        host.click(R.id.cart)

        host.waitFor(string(R.string.giftstore_not_enough_points_text))
        assertEquals(2, cartOnServer().size)
    }

    // The store takes a new order in process while its page is open: the cancel is refused (7006),
    // which is said, and the order shows its status again.
    @Test
    fun cancelRefusedByTheStoreIsShown() {
        openShop()
        synchronized(host.server.store) { order(7).addProperty("status", 0) }
        host.click(R.id.store_orders_status_button)
        host.settle { host.texts().any { it.startsWith("No. 7") } }
        host.click(host.texts().first { it.startsWith("No. 7") })
        host.settle { host.screen() is OrderDetailsScreen }
        host.waitFor(string(R.string.giftstore_new_status_text))
        synchronized(host.server.store) { order(7).addProperty("status", 1) }

        host.click(R.id.cancel_order)

        host.waitFor(string(R.string.giftstore_didnot_cancel_order_7006_error_text))
        host.waitFor(string(R.string.giftstore_in_process_status_text))
    }

    private fun order(id: Int) = user().getAsJsonArray("orders").map { it.asJsonObject }.first { it.get("id").asInt == id }

    private fun user() = host.server.store.file("shop").asJsonObject.getAsJsonObject("users").getAsJsonObject("101")

    private fun product(id: Int) = host.server.store.file("shop").asJsonObject.getAsJsonArray("products")
        .map { it.asJsonObject }.first { it.get("id").asInt == id }

    private fun cartOnServer() = synchronized(host.server.store) {
        user().getAsJsonArray("cart").map { it.asJsonObject.get("id").asInt to it.asJsonObject.get("amount").asInt }
    }
}
