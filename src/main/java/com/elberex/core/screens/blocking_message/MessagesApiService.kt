/*
 * Network service for messages, built on RetrofitInteractorService with the base URL, OkHttp
 * client and event bus. getServiceClass supplies MessageApi as the service interface, and the two
 * suspend methods forward directly to retrofitService, returning its BaseElberexBean envelopes
 * unchanged.
 */
package com.elberex.core.screens.blocking_message

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.dto.MessagesResponseDto
import com.elberex.core.services.dto.OneMessageResponseDto
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import okhttp3.OkHttpClient

class MessagesApiService @Inject constructor(@BaseUrl baseUrl: String,
                                             okHttp: OkHttpClient,
                                             eventBus: AppEventBus) :
        RetrofitInteractorService<MessageApi>(baseUrl, okHttp, eventBus) {
    companion object {
        /**
         * Scope value the presenter passes when it loads blocking messages.
         */
        const val scopeBlock = "block"
    }

    suspend fun getBlockingMessages(scope: String): BaseElberexBean<MessagesResponseDto, Any> {
        return retrofitService.getBlockingMessages(scope)
    }

    /**
     * Marks one message as unblocked on the server, by its id.
     */
    suspend fun unblockMessage(messageId: Int): BaseElberexBean<OneMessageResponseDto, Any> {
        return retrofitService.unblockMessage(messageId)
    }

    override fun getServiceClass(): Class<MessageApi> {
        return MessageApi::class.java
    }
}
