package com.elberex.gift_store

import android.app.Activity
import android.content.Context
import com.elberex.core.app.BaseApp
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
import com.elberex.gift_store.screens.order_details.OrderDetailsInteractor
import com.elberex.gift_store.screens.orders.OrdersInteractor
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

// M01, M02, M03, M04: the catalogue with prices in points, a gift's page adding it to the cart; the cart changes on the server and is ordered; the orders list, an order's details,
// its cancellation and "not received"; the store's refusals (7001, 7003, 7006) reach the user.
@RunWith(RobolectricTestRunner::class)
@Config(application = GiftStoreTest.TestApp::class)
class GiftStoreTest {

    class TestApp : BaseApp() {
        override fun getStartModuleId() = 1
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                fun provideContext(): Context = this@TestApp

                @Provides
                @Singleton
                fun provideModuleManager(): ModuleManager = ModuleManager(Router())

                @Provides
                @BaseUrl
                fun provideBaseUrl(): String = baseUrl

                @Provides
                fun provideClient(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
                }.build()

                @Provides
                fun provideNetwork(): NetworkStateProvider = object : NetworkStateProvider {
                    override fun isConnected() = true
                    override fun addListener(listener: NetworkStateListener) {}
                    override fun removeListener(listener: NetworkStateListener) {}
                }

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

    @Test
    fun catalogueListsGiftsWithPricesInPoints() = runBlocking {
        val (items, meta) = com.elberex.gift_store.screens.main.ShopMainInteractor().getShopItems("cheap", 1, 2)

        assertEquals(listOf("Notebook", "Branded mug"), items.map { it.get(TitleComponent::class.java)!!.title })
        assertEquals(listOf("50 points", "100 points"), items.map { it.get(com.elberex.core.data.PriceComponent::class.java)!!.text })
        assertEquals(2, meta!!.pagesCount)
    }

    @Test
    fun giftPageAddsItToTheCart() = runBlocking {
        val details = com.elberex.gift_store.screens.details.ShopDetailsInteractor()
        val gift = details.getGiftDetails(2)
        assertEquals("3 pcs.", gift.get(com.elberex.core.data.CountComponent::class.java)!!.text)
        assertTrue(gift.contains(com.elberex.core.data.IsNewComponent))

        details.addToCart(2)
        assertEquals(1, storage.cartCount)
        try {
            details.addToCart(4)
            fail()
        } catch (e: CodeException) {
            assertEquals(7002, e.code)
        }
        assertEquals(listOf(2), storage.cart.map { it.id })
    }

    @Test
    fun cartIsChangedAndOrdered() = runBlocking {
        val cart = CartInteractor()
        cart.addItemToCart(1, 1)
        cart.addItemToCart(3, 1)
        val rows = cart.setItemCount(1, 2)

        assertEquals(listOf("Branded mug", "Notebook"), rows.map { it.get(TitleComponent::class.java)!!.title })
        assertEquals(listOf(2, 1), rows.map { it.get(UserInputIntComponent::class.java)!!.input })
        assertEquals(3, storage.cartCount)

        val orderId = cart.createOrder()

        assertEquals(0, storage.cart.size)
        val details = OrderDetailsInteractor().getOrder(orderId)
        assertEquals("3 gifts for 250 points", details.get(TitleComponent::class.java)!!.title)
        assertEquals(250, storage.userPoints)
    }

    @Test
    fun ordersAreListedCancelledAndReportedNotReceived() = runBlocking {
        val cart = CartInteractor()
        cart.addItemToCart(3, 2)
        val newOrder = cart.createOrder()

        val orders = BaseApp.getApplication().assembly.getInstance(OrdersInteractor::class.java).getOrders(1, 20).blockingGet()
        assertEquals(listOf(newOrder, 7), orders.orders.map { it.id })

        val details = OrderDetailsInteractor()
        assertNull(details.cancelOrder(newOrder).error)
        assertEquals(7006, details.cancelOrder(newOrder).error.code)
        assertNull(details.setNotReceived(7).error)
        assertEquals(6, details.getOrder(7).get(com.elberex.core.data.TypeIdComponent::class.java)!!.typeId)
        cart.getCartItems()
        assertEquals(500, storage.userPoints)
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
