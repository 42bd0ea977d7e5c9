/*
 * Retrofit suspend endpoints: one fetches the blocking messages for a scope, and the other
 * unblocks one message.
 */
package com.elberex.core.screens.blocking_message

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.dto.MessagesResponseDto
import com.elberex.core.services.dto.OneMessageResponseDto
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Admin messages that block the app until the user has read them.
 */
interface MessageApi {
    @GET("messages")
    suspend fun getBlockingMessages(@Query("scope") scope: String): BaseElberexBean<MessagesResponseDto, Any>

    /**
     * The id fills the path, so message 12 is posted to messages/12/unblock.
     */
    @POST("messages/{id}/unblock")
    suspend fun unblockMessage(@Path("id") messageId: Int): BaseElberexBean<OneMessageResponseDto, Any>
}
