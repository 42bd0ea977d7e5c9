/*
 * Fetches pages of shop products from the gift store API and maps each into ComponentData for
 * display. It also records favorite changes through the favorites service. Each service is
 * resolved lazily from the application's assembly, so no lookup happens until a method first needs
 * it. Fetching checks connectivity before any request is made.
 */
package com.elberex.gift_store.screens.main

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.Pagination
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.shopProductFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.gift_store.services.ShopItemMapper
import com.elberex.screens.types.base.interactor.Interactor
import java.net.UnknownHostException

class ShopMainInteractor : Interactor() {

    private val shopItemMapper = ShopItemMapper()

    private val favoriteService: FavoritesService by lazy {
        BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)
    }

    private val apiService: GiftStoreApiService by lazy {
        BaseApp.getApplication().assembly.getInstance(GiftStoreApiService::class.java)
    }

    private val networkStateProvider: NetworkStateProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    }

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }

    suspend fun getShopItems(
        sortType: String,
        page: Int,
        limit: Int
    ): Pair<List<ComponentData>, Pagination?> {
        // When offline, the fetch fails as an UnknownHostException without calling the API, so
        // callers can handle it like any other host lookup failure.
        if (!isOnline()) {
            throw UnknownHostException()
        }

        val result = apiService.getShopItemList(
            sortType,
            page,
            limit
        ).success

        // A null products list gives an empty list instead of an error, while meta is passed
        // through as is and may be null.
        return (result.products?.map { shopItemMapper.map(it) } ?: emptyList()) to result.meta
    }

    suspend fun setIsFavorite(id: Int, title: String, image: Image?, price: Long, isFavorite: Boolean) {
        // Product fields and the desired flag are packed into one favorite object, which is then
        // passed to the service.
        val favorite = shopProductFavorite(id, title, image, price, isFavorite)
        favoriteService.updateFavorite(favorite)
    }
}
