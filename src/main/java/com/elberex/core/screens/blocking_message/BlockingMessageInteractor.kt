/*
 * Gathers the messages for the blocking screen and runs the unblock calls. getBlockingMessages
 * puts any what's-new message first. When offline, it then adds blocked messages from local
 * storage, and only if the storage flag says one exists. When online, it adds messages from the
 * API instead. Both lists are sorted by descending id, and failures are printed rather than
 * thrown, so the what's-new entry is still returned. Unblocking is split into a network method and
 * a database method, and setNoBlockingMessageFlag clears both sources that hasBlockingMessage
 * reads.
 */
package com.elberex.core.screens.blocking_message

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.providers.BlockingMessageProvider
import com.elberex.core.providers.BlockingSimpleMessageDto
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.services.WhatsNewController
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.CoreStringProvider
import com.elberex.screens.types.base.interactor.Interactor

class BlockingMessageInteractor : Interactor() {

    private val messageApiService =
        BaseApp.getApplication().assembly.getInstance(MessagesApiService::class.java)
    private val networkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val blockingMessageDataStorage =
        BaseApp.getApplication().assembly.getInstance(BlockingMessageDataStorage::class.java)
    private val messagesProvider =
        BaseApp.getApplication().assembly.getInstance(MessagesProvider::class.java)
    private val blockingMessageProvider =
        BaseApp.getApplication().assembly.getInstance(BlockingMessageProvider::class.java)
    private val authStorage = BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)
    private val coreStringProvider = BaseApp.getApplication().assembly
        .getInstance(CoreStringProvider::class.java)
    private val whatsNewController = BaseApp.getApplication().assembly.getInstance(WhatsNewController::class.java)

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }

    suspend fun getBlockingMessages(scope: String): List<ComponentData> {
        val result = mutableListOf<ComponentData>()
        // The what's-new entry has no IdComponent. Its title is the read-done string, not text
        // from the message.
        whatsNewController.getWhatsNewMessage()?.let {
            result.add(ComponentData {
                it.image?.let {
                    +ImageComponent(it)
                }
                +TitleComponent(coreStringProvider.getReadDoneString())
                +DescriptionComponent(it.text)
                +CategoryComponent(coreStringProvider.getUpdateMessageString())
            })
        }
        // This runs on every call, before any network work, so the flag is cleared even when
        // fetching fails.
        authStorage.setFirstStartAfterUpdate(false)

        // Catches failures from both the local read and the API request. The exception is printed
        // and the result keeps whatever was already added.
        runCatching {
            if (!isOnline()) {
                // When offline and no flag is set, only the what's-new entry can be returned.
                if(blockingMessageDataStorage.hasBlockingMessage()){
                    // The list is sorted, then filtered. For example, stored ids 3, 7 and 5, with
                    // 7 and 3 blocked, give 7 then 3.
                    result.addAll(messagesProvider.getList().sortedByDescending { it.id }.filter { it.isBlocked }.map {
                        ComponentData().apply {
                            this += IdComponent(it.id)
                            // A missing image becomes an empty Image, so every entry carries an
                            // ImageComponent.
                            this += ImageComponent(it.image ?: Image())
                            this += DescriptionComponent(it.text)
                            this += TitleComponent(it.unblockText)
                            this += CategoryComponent(coreStringProvider.getImportantMessageString())
                        }
                    })
                }
            } else {
                val response = messageApiService.getBlockingMessages(scope)
                // Guards only the mapping. A failed request itself is handled by the outer
                // runCatching.
                runCatching {
                    // A null success or null messages adds nothing. Server messages are not
                    // filtered by isBlocked.
                    response.success?.messages
                        ?.sortedByDescending { it.id }
                        ?.let { messages ->
                            result.addAll(messages.map {
                                ComponentData().apply {
                                    this += IdComponent(it.id)
                                    // Server entries use the wide image, and a null text becomes
                                    // an empty description.
                                    this += ImageComponent(it.imageWide ?: Image())
                                    this += DescriptionComponent(it.text ?: "")
                                    this += TitleComponent(it.unblockText)
                                    this += CategoryComponent(coreStringProvider.getImportantMessageString())
                                }
                            })
                        }
                }.onFailure {
                    it.printStackTrace()
                }
            }
        }.onFailure {
            it.printStackTrace()
        }
        // Every message carries the total count of messages shown
        result.forEach { it += IsNewCountComponent(result.size) }
        // For example, a what's-new entry plus two server messages gives each of the three an
        // IsNewCountComponent(3). An empty result is returned empty.
        return result
    }

    /**
     * There is no catch here, so request errors reach the caller.
     */
    suspend fun unblockMessageNetwork(messageId: Int){
        messageApiService.unblockMessage(messageId)
    }

    /**
     * Changes only local storage. The network unblock is a separate call.
     */
    fun unblockMessageDb(messageId: Int){
        messagesProvider.unblockMessage(messageId)
    }

    /**
     * Clears both inputs that hasBlockingMessage checks, so it reports false afterwards.
     */
    fun setNoBlockingMessageFlag(){
        whatsNewController.clearWhatsNewText()
        blockingMessageDataStorage.setBlockingMessageFlag(false)
    }

    fun addBlockingMessageToDb(blockingSimpleMessageDto: BlockingSimpleMessageDto){
        blockingMessageProvider.addObject(blockingSimpleMessageDto)
    }
}
