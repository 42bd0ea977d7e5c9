/*
 * An is-new change event for a module that also carries the new message bean.
 */
package com.elberex.message_chat.service

import com.elberex.core.data.message.MessageBean
import com.elberex.core.events.CoreEvents

class NewMessageEvent(moduleId: Int, val bean: MessageBean) : CoreEvents.IsNewChanged(moduleId) {
}
