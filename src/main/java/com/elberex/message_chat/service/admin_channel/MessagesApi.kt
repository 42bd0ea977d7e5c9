/*
 * Describes, for Retrofit, the admin messages calls: the message list, marking messages and their
 * comments as seen, likes, comments fetched by offset or from a comment id, and blocked messages
 * with unblocking. Every call but sendFeedback is a suspend function; sendFeedback returns an
 * RxJava Single instead, and each reply comes wrapped in BaseElberexBean.
 */
package com.elberex.message_chat.service.admin_channel

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.dto.CommentsResponseDto
import com.elberex.core.services.dto.MessagesResponseDto
import com.elberex.core.services.dto.OneMessageResponseDto
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Endpoints of the admin messages channel and the support contact form.
 */
interface MessagesApi {

    @POST("feedback")
    fun sendFeedback(@Body body: JsonObject): Single<BaseElberexBean<Int, Any>>

    @GET("messages")
    suspend fun getMessages(): BaseElberexBean<MessagesResponseDto, Any>

    @POST("messages/clear-is-new")
    suspend fun sendIsNew(): BaseElberexBean<Int, Any>

    /**
     * Retrofit leaves a null offset or commentId out of the query, so both are optional.
     */
    @GET("messages/{id}/comments")
    suspend fun getMessageComments(
        @Path("id") id: Int,
        @Query("offset") offset: Int?,
        @Query("comment_id") commentId: Int?
    ): BaseElberexBean<CommentsResponseDto, Any>

    @POST("messages/{id}/like")
    suspend fun sendLike(@Path("id") id: Int): BaseElberexBean<OneMessageResponseDto, Any>

    @POST("messages/{id}/unlike")
    suspend fun sendUnlike(@Path("id") id: Int): BaseElberexBean<OneMessageResponseDto, Any>

    @POST("messages/{id}/add-comment")
    suspend fun sendMessageComment(@Path("id") id: Int, @Body body: JsonObject): BaseElberexBean<Int, Any>

    @POST("messages/{id}/comments/clear-is-new")
    suspend fun sendIsNewComment(@Path("id") id: Int, @Body body: JsonObject): BaseElberexBean<Int, Any>

    /**
     * Same path and reply type as getMessages, told apart only by the scope query.
     */
    @GET("messages")
    suspend fun getBlockingMessages(@Query("scope") scope: String): BaseElberexBean<MessagesResponseDto, Any>

    @POST("messages/{id}/unblock")
    suspend fun unblockMessage(@Path("id") messageId: Int): BaseElberexBean<OneMessageResponseDto, Any>
}
