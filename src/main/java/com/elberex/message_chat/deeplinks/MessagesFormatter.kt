/*
 * Builds the outgoing deeplink for the messages module. The tab in MessagesFormatterArguments
 * picks one path segment, which is passed to the given Url before that Url's stringUrl is
 * returned.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.stringUrl
import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_CONTACTS
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_FEED
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_MESSAGES
import com.elberex.message_chat.deeplinks.WebUrlConsts.Tab.CONTACTS
import com.elberex.message_chat.deeplinks.WebUrlConsts.Tab.FEED
import com.elberex.message_chat.deeplinks.WebUrlConsts.Tab.MESSAGES

class MessagesFormatter : RouterFormatter<MessagesFormatterArguments>() {
    override fun formatArguments(data: MessagesFormatterArguments, url: Url): String {
        // The when covers each Tab value, so a new Tab constant needs its own branch here. For
        // example, FEED gives the segment "feed".
        when (data.tab) {
            MESSAGES -> url.addPathSegment(SEGMENT_MESSAGES)
            FEED -> url.addPathSegment(SEGMENT_FEED)
            CONTACTS -> url.addPathSegment(SEGMENT_CONTACTS)
        }
        return url.stringUrl
    }
}
