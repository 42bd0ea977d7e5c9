/*
 * Refreshes chat messages whenever the sync state machine asks for data, whether for a full
 * receive or for updates. Both paths block on the is-new send, fetch the message list, set the
 * global blocking-message flag, save the list and announce an is-new change for the messages
 * module. Every send, payload and error hook returns null.
 */
package com.elberex.message_chat.sync

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.RequestException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.fsm.BaseStateHandler
import com.elberex.message_chat.service.MessagesIsNewService
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

class MessagesStateHandler @Inject constructor(
    private val appEventBus: AppEventBus,
    private val storage: MessagesSyncStorage,
    private val api: MessagesApiService,
    private val notificationAdminChannel: NotificationAdminChannel,
    private val configurationManager: ConfigurationManager,
) : BaseStateHandler<Any?>(appEventBus) {
    /**
     * Taken from the application assembly instead of the injected constructor, like the blocking
     * storage below.
     */
    private val isNewService =
        BaseApp.getApplication().getAssembly().getInstance(MessagesIsNewService::class.java)

    private val blockingMessageDataStorage =
        BaseApp.getApplication().getAssembly().getInstance(BlockingMessageDataStorage::class.java)
    override fun receiveAllData(input: Any?): Any? {
        updateMessages()

        return null
    }

    @Throws(
        MaintenanceException::class,
        UpdateException::class,
        RequestException::class
    )
    override fun receiveUpdates(input: Any?): Any? {
        updateMessages()

        return null
    }

    private fun updateMessages() {
        // runBlocking holds the calling thread until the send finishes, so the is-new send always
        // completes before the fetch starts.
        runBlocking {
            isNewService.send()
        }

        val messages = runBlocking {
            api.getMessages()
                .success
                .messages
        }

        // A single blocked message is enough: isBlocked values [0, 1, 0] give true. An empty list
        // gives false, which clears the flag.
        val isMessagesBlocked = messages.any { message ->
            message.isBlocked == 1
        }

        blockingMessageDataStorage.setBlockingMessageFlag(isMessagesBlocked)

        // The list is stored only after the flag is updated; if the fetch throws, neither the flag
        // nor the storage changes.
        storage.saveData(messages)

        val channelId = configurationManager.getSupportModuleConfiguration(
            "messages"
        )

        // The event fires only when the messages module configuration and its id are both
        // non-null; otherwise the data is saved without any announcement.
        channelId?.id?.also {
            appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(it))
        }
    }

    override fun createPayload(): Any? {
        return null
    }

    override fun createPayloadWithReceiveException(previousValue: Any?, exception: Exception): Any? {
        return null
    }

    override fun createPayloadWithSendException(previousValue: Any?, exception: Exception): Any? {
        return null
    }

    override fun handleReceiveErrors(previousValue: Any?): Any? {
        return null
    }

    override fun handleSendErrors(previousValue: Any?): Any? {
        return null
    }

    /**
     * Returns true whatever the previous value is.
     */
    override fun isLocalDataInvalidOrEmpty(previousValue: Any?): Boolean {
        return true
    }

    override fun onCancel() {}

    override fun sendData(previousValue: Any?): Any? {
        return null
    }
}
