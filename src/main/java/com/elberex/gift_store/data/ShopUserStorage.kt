package com.elberex.gift_store.data

import com.elberex.core.toBoolean
import com.elberex.gift_store.data.dtos.ShopItemDto
import com.elberex.gift_store.data.dtos.ShopListItemsResponseDto

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The user's state in the store as the server last gave it: the cart, the points and whether an
 * order has changed since the orders were last seen. Every store answer that carries it updates it.
 */
@Singleton
class ShopUserStorage @Inject constructor(private val apiService: GiftStoreApiService) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @Volatile
    var cart: List<ShopItemDto> = emptyList()
        private set

    @get:JvmName("userPoints")
    @Volatile
    var userPoints: Int = 0
        private set

    @Volatile
    var hasChangedOrders: Boolean = false
        private set

    /** How many gifts the cart holds, each counted as many times as it was put there. */
    @get:JvmName("cartCount")
    val cartCount: Int
        get() = cart.sumOf { it.amount ?: 0 }

    fun getUserPoints(): Int = userPoints

    fun getCartCount(): Int = cartCount

    fun fromResponse(response: ShopListItemsResponseDto) {
        response.cart?.let { cart = it }
        response.userPoints?.let { userPoints = it }
        response.hasChangedOrders?.let { hasChangedOrders = it.toBoolean() }
    }

    /**
     * Asks the server for the cart and the points and hands the updated storage to [callback] on
     * the main thread; when the server can't be reached, the storage is handed over as it was.
     */
    fun request(callback: (ShopUserStorage) -> Unit) {
        scope.launch {
            try {
                apiService.getCart().success?.let { fromResponse(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            callback(this@ShopUserStorage)
        }
    }
}
