/*
 * Retrofit endpoints for favorites, relative to the base URL: one GET for the list and two POSTs
 * that send the same FavoriteRequest body.
 */
package com.elberex.core.services.favorites.network

import com.elberex.core.data.api.BaseElberexBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface FavoritesApi {

    @GET("favorites")
    suspend fun getFavorites(): BaseElberexBean<FavoritesResponse, Any>

    @POST("favorites/add")
    suspend fun add(@Body request: FavoriteRequest): BaseElberexBean<Any, Any>

    @POST("favorites/remove")
    suspend fun remove(@Body request: FavoriteRequest): BaseElberexBean<Any, Any>
}
