package com.elberex.gift_store

import android.app.Activity
import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import android.widget.TextView
import com.elberex.core.app.LocaleManager
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.R
import com.elberex.core.data.ErrorComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.UserInputIntComponent
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.services.CodeException
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.feather.Provides
import com.elberex.gift_store.data.ShopUserStorage
import com.elberex.gift_store.screens.cart.CartInteractor
import com.elberex.gift_store.screens.cart.ComponentDataCodeException
import com.elberex.gift_store.screens.orders.OrdersScreen
import com.elberex.gift_store.screens.order_details.OrderDetailsScreen
import com.elberex.gift_store.screens.conditions.ConditionsAndroidScreen
import com.elberex.testing.AppBindings
import com.elberex.testing.ModuleScreens
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubserver.StubServer
import com.google.gson.JsonParser
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// M01-M04 from the module's router on its screens: the catalogue with prices in points and the conditions, a gift's page adding it
// to the cart, the cart changed and ordered, the orders list and an order marked not received; then the store's refusals (7001, 7003).
@RunWith(RobolectricTestRunner::class)
// A tall phone screen, so that the lists show all their rows.
@Config(application = GiftStoreTest.TestApp::class, qualifiers = "w411dp-h2000dp")
class GiftStoreTest {

    class TestApp : BaseApp() {
        override fun getStartModuleId() = 1
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
            assembly.addDependencyContainer(AppBindings(this))
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                @BaseUrl
                fun provideBaseUrl(): String = baseUrl

                @Provides
                fun provideClient(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
                }.build()

                @Provides
                fun provideStrings(): GiftStoreStringProvider = GiftStoreStringProvider(this@TestApp)

                @Provides
                fun provideTimeHandler(): ElberexTimeHandler =
                    ElberexTimeHandler(Robolectric.buildActivity(Activity::class.java).get())
            })
        }

        override fun startAppFromDeeplink(launcherActivity: Activity) {}
    }

    companion object {
        var baseUrl = ""
        var token = ""
    }

    private lateinit var server: StubServer
    private val app get() = BaseApp.getApplication()
    private val storage get() = BaseApp.getApplication().assembly.getInstance(ShopUserStorage::class.java)

    @Before
    fun setUp() {
        server = StubServer().start()
        baseUrl = server.url + "/v1/"
        val body = """{"company_id":1,"login":"anna.petrova","pass":"Anna-2026!"}""".toRequestBody("application/json".toMediaType())
        val response = OkHttpClient().newCall(Request.Builder().url(server.url + "/v1/auth/login").post(body).build())
            .execute().body!!.string()
        token = JsonParser.parseString(response).asJsonObject.getAsJsonObject("success").get("access_token").asString
    }

    @After
    fun tearDown() = server.stop()

    private fun openShop(): ModuleScreens<GiftStoreRouter> {
        // The company's configuration with the store's settings, as the splash loads it.
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java).let {
            runBlocking { it.updateConfiguration(1); it.updateModules() }
        }
        return ModuleScreens(GiftStoreRouter(Router()), 43813)
    }

    @Test
    fun catalogueListsGiftsWithPricesInPointsAndTheConditions() {
        val shop = openShop()
        shop.waitFor("Notebook")

        assertTrue(shop.texts().toString(), shop.texts().containsAll(listOf("Branded mug", "100 points", "Hoodie", "400 points", "I have 500 points")))
        shop.router.startConditionScreen()
        shop.waitForScreen(ConditionsAndroidScreen::class.java)
        shop.waitFor("Gifts are handed over by your manager.")
    }

    @Test
    fun giftPageAddsItToTheCart() {
        val shop = openShop()
        shop.waitFor("Hoodie")
        shop.click("Hoodie")
        shop.waitFor("3 pcs.")

        shop.click(app.getString(R.string.giftstore_add_to_cart_button_text))
        shop.settle { storage.cartCount == 1 }
        shop.waitFor(app.getString(R.string.giftstore_go_to_cart_button_text, 1))
        assertEquals(listOf(2), storage.cart.map { it.id })
    }

    @Test
    fun cartIsChangedAndOrdered() {
        runBlocking { CartInteractor().addItemToCart(1, 1); CartInteractor().addItemToCart(3, 1) }
        val shop = openShop()
        shop.router.startCartScreen()
        shop.waitFor("Notebook")

        shop.near("Branded mug", R.id.count_add).performClick()
        shop.settle { (shop.near("Branded mug", R.id.count) as TextView).text.toString() == "2" }
        shop.click(R.id.cart)
        shop.waitFor(app.getString(R.string.giftstore_order_created_text))

        assertEquals(0, storage.cart.size)
        assertEquals(250, storage.userPoints)
    }

    @Test
    fun ordersAreListedAndOneIsReportedNotReceived() {
        val shop = openShop()
        shop.router.startOrdersScreen()
        shop.waitForScreen(OrdersScreen::class.java)
        shop.settle { shop.texts().any { it.startsWith("No. 7") } }
        shop.click(shop.texts().first { it.startsWith("No. 7") })
        shop.waitForScreen(OrderDetailsScreen::class.java)
        shop.waitFor("Handed over at the front desk")

        shop.click(R.id.not_delivered_btn)
        shop.click(app.getString(R.string.giftstore_change_order_status_yes_button_text))
        shop.waitFor(app.getString(R.string.giftstore_not_received_status_text))
    }

    @Test
    fun moreThanInStockIsRefusedAndTheCartStaysAsOnTheServer() = runBlocking {
        val cart = CartInteractor()
        cart.addItemToCart(2, 1)
        try {
            cart.setItemCount(2, 5)
            fail()
        } catch (e: CodeException) {
            assertEquals(7001, e.code)
        }
        assertEquals(1, storage.cart.single().amount)
    }

    @Test
    fun giftSoldOutMeanwhileMarksItsRowWhenOrdering() = runBlocking {
        val cart = CartInteractor()
        cart.addItemToCart(3, 1)
        cart.addItemToCart(2, 2)
        // Another user takes the hoodies in the meantime.
        server.store.file("shop").asJsonObject.getAsJsonArray("products")[1].asJsonObject.addProperty("count", 1)
        try {
            cart.createOrder()
            fail()
        } catch (e: ComponentDataCodeException) {
            assertEquals(7001, e.code)
            val marked = e.components!!.filter { it.contains(ErrorComponent::class.java) }
            assertEquals(listOf("Hoodie"), marked.map { it.get(TitleComponent::class.java)!!.title })
        }
    }

    @Test
    fun orderBeyondThePointsIsRefusedWithTheRows() = runBlocking {
        val cart = CartInteractor()
        cart.addItemToCart(2, 1)
        cart.addItemToCart(1, 2)
        try {
            cart.createOrder()
            fail()
        } catch (e: ComponentDataCodeException) {
            assertEquals(7003, e.code)
            assertEquals(2, e.components!!.size)
            assertTrue(e.components!!.none { it.contains(ErrorComponent::class.java) })
        }
        assertEquals(2, storage.cart.size)
    }
}
