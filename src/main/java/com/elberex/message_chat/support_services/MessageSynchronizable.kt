package com.elberex.message_chat.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.message_chat.service.BlockingMessageSynchronizationService
import kotlinx.coroutines.runBlocking

class MessageSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {
    private val blockingMessage: BlockingMessageSynchronizationService = BaseApp.getApplication().assembly.getInstance(BlockingMessageSynchronizationService::class.java)

    /**
     * Returns an empty list, so there is nothing to preload for this module.
     */
    override fun getDataForPreload(): List<Downloadable> {
        return mutableListOf()
    }

    override fun syncData(listener: com.elberex.core.services.synchronization.UpdateListener) {
        // runBlocking holds the calling thread until sendData and the sync call both return.
        runBlocking {
            // Blocking-message data is sent before the message sync starts.
            blockingMessage.sendData()
            BaseApp.getApplication().assembly.getInstance(com.elberex.message_chat.sync.MessagesSyncService::class.java).sync(object : UpdateListener {
                override fun onEndUpdate() {
                    listener.onEndUpdate()
                }

                // Errors are printed and then passed on to the caller's listener, so the caller
                // still sees the failure.
                override fun onError(ex: Exception) {
                    ex.printStackTrace()
                    listener.onError(ex)
                }

            })

        }
    }
}
