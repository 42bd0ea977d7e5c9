/*
 * Declares the discover endpoints as Retrofit suspend functions: the list, chosen discovers,
 * likes, views and comments. Each one answers with a BaseElberexBean around its data, so it can
 * only be called from inside a coroutine. Each POST body is a Gson JSON tree in the shape noted
 * above its call.
 */
package com.elberex.discover.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.dto.CommentsResponseDto
import com.elberex.discover.data.responses.DiscoversResponse
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The discover module's server calls (DiscoverRetrofitService builds their bodies).
 */
interface DiscoverRetrofitInterface {

    /**
     * No body or query parameters: the answer holds all categories with their discovers as a
     * DiscoversResponse.
     */
    @GET("discovers")
    suspend fun getDiscoverList(): BaseElberexBean<DiscoversResponse, Any?>

    /** Body {discovers: [id], categories: [id]}. */
    @POST("discovers")
    suspend fun getDiscover(@Body body: JsonObject): BaseElberexBean<DiscoversResponse, Any?>

    /** Body {likes: [{id, like}]}. */
    @POST("discover/likes")
    suspend fun like(@Body body: JsonObject): BaseElberexBean<Int, Any?>

    /** Body {views: [ids]}. */
    @POST("discovers/views")
    suspend fun view(@Body body: JsonElement): BaseElberexBean<Int, Any?>

    /**
     * Retrofit leaves a query parameter out of the URL when its value is null. Passing null for
     * offset or commentId therefore sends the request without that parameter.
     */
    @GET("discovers/{id}/comments")
    suspend fun getMessageComments(
        @Path("id") id: Int,
        @Query("offset") offset: Int?,
        @Query("comment_id") commentId: Int?
    ): BaseElberexBean<CommentsResponseDto, Any?>

    /** Body {text, parent_id?}. */
    @POST("discovers/{id}/comments")
    suspend fun sendMessageComment(@Path("id") id: Int, @Body body: JsonObject): BaseElberexBean<Int, Any?>

    /** Body {comments: [ids]}. */
    @POST("discovers/{id}/comments/clear-is-new")
    suspend fun sendIsNewComment(@Path("id") id: Int, @Body body: JsonObject): BaseElberexBean<Int, Any?>
}
