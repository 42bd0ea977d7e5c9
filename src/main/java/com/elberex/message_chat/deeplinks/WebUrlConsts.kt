/*
 * Holds the path segments shared by the messages parser, formatter and converter, and the three
 * tabs they map between.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {
    const val SEGMENT_MESSAGES = "messages"
    /**
     * Fills an id slot in the path when the query lacks that id.
     */
    const val SEGMENT_EMPTY_ID = "-1"
    const val SEGMENT_CONTACTS = "contacts"
    const val SEGMENT_FEED = "feed"
    const val SEGMENT_COMMENTS = "comments"

    enum class Tab { MESSAGES, FEED, CONTACTS }
}
