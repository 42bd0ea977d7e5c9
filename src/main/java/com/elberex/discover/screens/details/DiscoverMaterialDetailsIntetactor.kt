/*
 * Supplies the material details screen with data and persists changes to it. It loads a discover
 * item's video content through the injected Retrofit service. It sends favorite changes to the
 * app-wide favorites service, which is fetched from the application assembly when the interactor
 * is created.
 */
package com.elberex.discover.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoInteractor
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.discoverFavorite
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.data.responses.DiscoversResponse
import com.elberex.discover.services.DiscoverRetrofitService

import javax.inject.Inject

class DiscoverMaterialDetailsIntetactor @Inject constructor(private val apiService:DiscoverRetrofitService) : ExoPlayerVideoInteractor() {
    private val favoritesService = BaseApp.getApplication().getAssembly().getInstance(FavoritesService::class.java)

    /**
     * Returns only the response's success payload, so the result may be null.
     */
    suspend fun getVideoContent(discoverId:Int = 0,categoryId:Int = 0) : DiscoversResponse? {
        return apiService.getDiscover(discoverId,categoryId).success
    }

    suspend fun setIsFavorite(discoverBean:DiscoverBean) = favoritesService.updateFavorite(discoverBean.let {
        // A missing name is sent as an empty title, and the bean's isFavorite value is passed on
        // unchanged.
        discoverFavorite(
            itemId = it.id,
            title = it.name ?: "",
            image = it.image,
            categoryId = it.categoryId,
            isFavorite = it.isFavorite
        )
    })
}
