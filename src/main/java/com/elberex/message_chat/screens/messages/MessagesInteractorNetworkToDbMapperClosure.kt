/*
 * Converts a network MessageDto into a stored MessageBean by passing it to MessageBean's
 * constructor.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.core.data.message.MessageBean
import com.elberex.core.services.dto.MessageDto

internal object MessagesInteractorNetworkToDbMapperClosure : (MessageDto) -> MessageBean {
    override fun invoke(it: MessageDto) = MessageBean(it)
}
