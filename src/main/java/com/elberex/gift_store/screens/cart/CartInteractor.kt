package com.elberex.gift_store.screens.cart

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ErrorComponent
import com.elberex.core.services.CodeException
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.gift_store.data.ShopUserStorage
import com.elberex.gift_store.data.dtos.ShopItemDto
import com.elberex.gift_store.data.dtos.ShopListItemsResponseDto
import com.elberex.gift_store.services.ShopItemMapper
import com.elberex.screens.types.base.interactor.Interactor

import java.net.UnknownHostException

/**
 * The cart: each change goes to the server, which answers with the whole cart; the answer updates
 * ShopUserStorage and becomes the rows shown. A change the server refuses fails with
 * CodeException, after the storage has been brought up to date with the server's cart.
 */
class CartInteractor : Interactor() {

    private val apiService: GiftStoreApiService by lazy {
        BaseApp.getApplication().assembly.getInstance(GiftStoreApiService::class.java)
    }

    private val shopStorage: ShopUserStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(ShopUserStorage::class.java)
    }

    private val networkStateProvider: NetworkStateProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    }

    private val shopItemMapper = ShopItemMapper()

    fun isOnline(): Boolean = networkStateProvider.isConnected

    fun mapItemToComponentData(item: ShopItemDto): ComponentData = shopItemMapper.map(item)

    suspend fun getCartItems(): List<ComponentData> {
        online()
        return rows(apiService.getCart().success)
    }

    suspend fun setItemCount(id: Int, count: Int): List<ComponentData> {
        online()
        val response = apiService.setCartCount(id, count)
        response.error?.let { error ->
            apiService.getCart().success?.let { shopStorage.fromResponse(it) }
            throw CodeException(error.code, error.message)
        }
        return rows(response.success)
    }

    suspend fun addItemToCart(id: Int, count: Int): List<ComponentData> {
        online()
        val response = apiService.addToCart(id, count)
        response.error?.let { error ->
            apiService.getCart().success?.let { shopStorage.fromResponse(it) }
            throw CodeException(error.code, error.message)
        }
        return rows(response.success)
    }

    suspend fun removeItemFromCart(id: Int): List<ComponentData> {
        online()
        return rows(apiService.removeFromCart(id).success)
    }

    suspend fun removeItemsFromCart(ids: List<Int>): List<ComponentData> {
        online()
        return rows(apiService.removeFromCart(ids).success)
    }

    /**
     * Orders what the cart holds. When the server refuses (7001 a gift not available, 7002 not
     * enough of a gift, 7003 not enough points), the cart is read again and the rows come with the
     * error, set on the row of the gift the error names.
     */
    suspend fun createOrder(): Int {
        online()
        val response = apiService.createOrder()
        val error = response.error
        if (error != null) {
            val cart = try {
                apiService.getCart().success
            } catch (e: Exception) {
                null
            }
            val components = cart?.let { rows(it) }
            val itemId = error.log?.id
            components?.forEachIndexed { index, row ->
                row += AdapterPositionComponent(index)
                if (itemId != null && shopStorage.cart.getOrNull(index)?.id == itemId) {
                    row += ErrorComponent(error.code, error.message)
                }
            }
            throw ComponentDataCodeException(error.code, error.message, components)
        }
        apiService.getCart().success?.let { shopStorage.fromResponse(it) }
        return response.success
    }

    private fun rows(response: ShopListItemsResponseDto?): List<ComponentData> {
        response?.let { shopStorage.fromResponse(it) }
        return shopStorage.cart.mapIndexed { index, item ->
            mapItemToComponentData(item).apply { this += AdapterPositionComponent(index) }
        }
    }

    private fun online() {
        if (!isOnline()) throw UnknownHostException()
    }
}
