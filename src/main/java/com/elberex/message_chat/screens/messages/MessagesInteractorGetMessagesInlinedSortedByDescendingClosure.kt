package com.elberex.message_chat.screens.messages

import com.elberex.core.data.message.MessageBean

/**
 * Orders messages by their server order, highest first.
 */
internal class MessagesInteractorGetMessagesInlinedSortedByDescendingClosure : Comparator<MessageBean> {
    override fun compare(a: MessageBean, b: MessageBean): Int = b.order.compareTo(a.order)
}
