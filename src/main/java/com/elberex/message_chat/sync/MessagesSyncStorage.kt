/*
 * Turns synchronised message DTOs into MessageBean rows and hands them to the provider as one
 * batch.
 */
package com.elberex.message_chat.sync

import com.elberex.core.data.message.MessageBean
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.services.dto.MessageDto
import javax.inject.Inject

/**
 * Keeps the synchronised admin messages in the messages database.
 */
class MessagesSyncStorage @Inject constructor(private val messagesProvider: MessagesProvider) {

    fun saveData(messages: List<MessageDto>) {
        // An empty list still reaches addList, as an empty batch.
        messagesProvider.addList(messages.map { MessageBean(it) })
    }
}
