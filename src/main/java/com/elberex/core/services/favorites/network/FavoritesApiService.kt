/*
 * Binds FavoritesApi to the shared base URL and OkHttp client through RetrofitInteractorService,
 * which builds retrofitService on first use. Responses pass through unchanged, and
 * FavoritesService does the error checks.
 */
package com.elberex.core.services.favorites.network

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import okhttp3.OkHttpClient
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FavoritesApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<FavoritesApi>(baseUrl, client, appEventBus) {

    override fun getServiceClass(): Class<FavoritesApi> = FavoritesApi::class.java

    /**
     * Returns the wrapped response as is; FavoritesService reads its error and success parts.
     */
    suspend fun getFavorites(): BaseElberexBean<FavoritesResponse, Any> = retrofitService.getFavorites()

    /**
     * Sends the mark when isFavorite is true, the removal otherwise.
     */
    suspend fun update(request: FavoriteRequest, isFavorite: Boolean): BaseElberexBean<Any, Any> =
        if (isFavorite) retrofitService.add(request) else retrofitService.remove(request)
}
