package com.elberex.message_chat.service.admin_channel

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.dto.CommentsResponseDto
import com.elberex.core.services.dto.MessagesResponseDto
import com.elberex.core.services.dto.OneMessageResponseDto
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.google.gson.JsonObject
import io.reactivex.Single
import okhttp3.OkHttpClient
import javax.inject.Inject

/**
 * Thin wrapper over MessagesApi: each call forwards to retrofitService, and only the feedback and
 * comment calls build a request body here.
 */
class MessagesApiService @Inject constructor(
        @BaseUrl baseUrl: String,
        okClient: OkHttpClient,
        eventBus: AppEventBus
) : RetrofitInteractorService<MessagesApi>(baseUrl, okClient, eventBus) {
    override fun getServiceClass() = MessagesApi::class.java

    companion object {
        /**
         * Scope value that callers can pass to getBlockingMessages.
         */
        const val scopeBlock = "block"
    }

    /**
     * Builds the JSON body by hand with the keys subject, body and info; message goes out under
     * "body".
     */
    fun sendFeedback(subject: String, message: String, info: String): Single<BaseElberexBean<Int, Any>> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("subject", subject)
        jsonObject.addProperty("body", message)
        jsonObject.addProperty("info", info)
        return retrofitService.sendFeedback(jsonObject)
    }

    suspend fun getMessages(): BaseElberexBean<MessagesResponseDto, Any> {
        return retrofitService.getMessages()
    }

    suspend fun clearIsNew(): BaseElberexBean<Int, Any> {
        return retrofitService.sendIsNew()
    }

    /**
     * Both offset and commentId may be null, and they are passed through to the API as given.
     */
    suspend fun getMessageComments(id: Int, offset: Int?, commentId: Int?): BaseElberexBean<CommentsResponseDto, Any> {
        return retrofitService.getMessageComments(id, offset, commentId)
    }

    suspend fun sendLike(id: Int): BaseElberexBean<OneMessageResponseDto, Any> {
        return retrofitService.sendLike(id)
    }

    suspend fun sendUnlike(id: Int): BaseElberexBean<OneMessageResponseDto, Any> {
        return retrofitService.sendUnlike(id)
    }

    suspend fun sendComment(id: Int, parentId: Int? = null, message: String): BaseElberexBean<Int, Any> {
        // parent_id is added only when parentId is non-null, so a top-level comment sends just the
        // text field.
        return retrofitService.sendMessageComment(id, json { to("text", message); if (parentId != null) to("parent_id", parentId) })
    }

    /**
     * The ids are sent as a JSON array under "comments"; the response is not returned, so callers
     * get no result to check.
     */
    suspend fun sendIsNewComments(id: Int, commentIds: List<Int>) {
        retrofitService.sendIsNewComment(id, json { to("comments", commentIds) })
    }

    suspend fun getBlockingMessages(scope: String): BaseElberexBean<MessagesResponseDto, Any> {
        return retrofitService.getBlockingMessages(scope)
    }

    suspend fun unblockMessage(messageId: Int): BaseElberexBean<OneMessageResponseDto, Any> {
        return retrofitService.unblockMessage(messageId)
    }


}
