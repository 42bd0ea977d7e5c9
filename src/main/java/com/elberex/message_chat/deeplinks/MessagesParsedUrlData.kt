/*
 * Carries the result of MessagesParser. The tab defaults to MESSAGES, and the post and comment ids
 * stay null when the link does not hold them.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData
import com.elberex.message_chat.deeplinks.WebUrlConsts.Tab
import com.elberex.message_chat.deeplinks.WebUrlConsts.Tab.MESSAGES

class MessagesParsedUrlData(
    deeplink: Deeplink,
    val tab: Tab = MESSAGES,

    val postId: Int? = null,
    val commentId: Int? = null
) : ParsedData(deeplink)
