/*
 * Turns a messages deeplink into MessagesParsedUrlData by reading nextSegmentOrNull in a fixed
 * order: tab, post id, the comments marker, then comment id. A link with no segments gives the
 * MESSAGES tab and null ids.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.nextSegmentOrNull
import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_COMMENTS
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_CONTACTS
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_FEED
import com.elberex.message_chat.deeplinks.WebUrlConsts.Tab.CONTACTS
import com.elberex.message_chat.deeplinks.WebUrlConsts.Tab.FEED
import com.elberex.message_chat.deeplinks.WebUrlConsts.Tab.MESSAGES

class MessagesParser : LinkParser<MessagesParsedUrlData> {
    override fun parse(deeplink: Deeplink): MessagesParsedUrlData {
        var tab = MESSAGES

        var postId: Int? = null
        var commentId: Int? = null

        deeplink.nextSegmentOrNull?.let {
            // Any first segment other than "feed" or "contacts", including "messages", falls back
            // to the MESSAGES tab.
            tab =
                if (it == SEGMENT_FEED) FEED
                else if (it == SEGMENT_CONTACTS) CONTACTS
                else MESSAGES

            // toInt() throws NumberFormatException when a present segment is not a decimal
            // integer, so numeric ids are expected here.
            postId = deeplink.nextSegmentOrNull?.toInt()

            // The comment id is read only after a "comments" segment. For example,
            // feed/12/comments/5 gives FEED, post 12 and comment 5.
            if (deeplink.nextSegmentOrNull == SEGMENT_COMMENTS) {
                commentId = deeplink.nextSegmentOrNull?.toInt()
            }
        }

        return MessagesParsedUrlData(deeplink, tab, postId, commentId)
    }
}
