/*
 * Sends stored blocking-message records to the server. sendData walks the provider's list, calls
 * the unblock endpoint for each id, and deletes the local record only after that call returns, so
 * hasStatistic reports whether any record is still waiting. The provider is injected, while the
 * API and network services are taken from the application assembly when the object is built.
 */
package com.elberex.message_chat.service

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.BlockingMessageProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import javax.inject.Inject

class BlockingMessageSynchronizationService @Inject constructor(
    private val blockingMessageProvider: BlockingMessageProvider
) {
    private val messageApiService: MessagesApiService =
        BaseApp.getApplication().assembly.getInstance(MessagesApiService::class.java)
    private val networkStateProvider: NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)


    /**
     * Reports the connection state only, and sendData does not check it itself.
     */
    fun isOnline() = networkStateProvider.isConnected()

    suspend fun sendData() {
        for (blockingMessage in blockingMessageProvider.list) {
            try {
                messageApiService.unblockMessage(blockingMessage.id)
                blockingMessageProvider.deleteObject(blockingMessage.id)
            } catch (e: Throwable) {
                e.printStackTrace()
                // the failed message stays stored; the loop goes on with the next one
            }
        }
    }

    fun hasStatistic(): Boolean {
        return blockingMessageProvider.list.isNotEmpty()
    }
}
