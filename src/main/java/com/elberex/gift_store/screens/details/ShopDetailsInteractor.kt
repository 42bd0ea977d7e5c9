/*
 * Loads one gift-store product's details, updates its favorite flag and adds one unit of it to the
 * cart. Services are fetched lazily from the application assembly on first use. Server responses
 * go into ShopUserStorage.fromResponse, and a rejected add-to-cart refetches the cart before the
 * error code is thrown.
 */
package com.elberex.gift_store.screens.details

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.CodeException
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.shopProductFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.gift_store.data.ShopUserStorage
import com.elberex.gift_store.data.dtos.ShopListItemsResponseDto
import com.elberex.gift_store.services.ShopItemMapper
import com.elberex.screens.types.base.interactor.Interactor

import java.net.UnknownHostException

class ShopDetailsInteractor : Interactor() {
    private val favoritesService: FavoritesService by lazy {
        BaseApp.application.assembly.getInstance(FavoritesService::class.java)
    }
    private val shopItemMapper = ShopItemMapper(true)
    private val apiService: GiftStoreApiService by lazy {
        BaseApp.application.assembly.getInstance(GiftStoreApiService::class.java)
    }
    private val networkStateProvider: NetworkStateProvider by lazy {
        BaseApp.application.assembly.getInstance(NetworkStateProvider::class.java)
    }

    private val shopStorage: ShopUserStorage by lazy {
        BaseApp.application.assembly.getInstance(ShopUserStorage::class.java)
    }

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected
    }

    suspend fun getGiftDetails(id: Int): ComponentData {
        // When offline, UnknownHostException is thrown before any request is made.
        if (!isOnline()) throw UnknownHostException()

        val response = apiService.getShopItem(id).success
        if (response != null) shopStorage.fromResponse(response)
        val product = response?.product

        // A missing success body or a body without a product yields an empty ComponentData rather
        // than an error.
        return product?.let { shopItemMapper.map(it) } ?: ComponentData()
    }

    /**
     * value is the new favorite state; the other arguments describe the product record that
     * shopProductFavorite builds.
     */
    suspend fun setIsFavorite(id: Int, name: String, image: Image?, price: Long, value: Boolean) {
        favoritesService.updateFavorite(
            shopProductFavorite(
                id,
                name,
                image,
                price,
                value
            )
        )
    }

    suspend fun addToCart(id: Int): ShopListItemsResponseDto? {
        if (!isOnline()) throw UnknownHostException()

        val response = apiService.addToCart(id = id, count = 1)

        // Any error code sends control to the else branch, even if a success body is also present.
        val errorCode = response.error?.let { (it.code) }
        return if (errorCode == null) {
            response.success?.let { shopStorage.fromResponse(it) }
            // This inner return leaves the function directly, giving the success body, which may
            // be null.
            return response.success
        } else {
            // Resync the local cart with the server before reporting the error
            val cartResponse = apiService.getCart().success!!
            shopStorage.fromResponse(cartResponse)
            // Reached only if the cart refetch succeeds, so the caller still receives the server's
            // original error code.
            throw CodeException(errorCode)
        }
    }
}
