/*
 * Turns comment and message texts, plus server error codes, into localized strings read through
 * the held Context. Each property getter calls the matching get function, so both paths return the
 * same resource text, read again on every access. getErrorText maps a few codes to fixed resources
 * and otherwise falls back to the caller's default or a generic server-error text.
 */
package com.elberex.core.screens.comments

import android.content.Context
import com.elberex.core.R
import com.elberex.core.string

class MessagesStringProvider(private val context: Context) {
    // The interactors read these texts both as properties and through the get functions.
    val adminString: String @JvmName("adminStringValue") get() = getAdminString()
    val userDeletedString: String @JvmName("userDeletedStringValue") get() = getUserDeletedString()
    val newMessageString: String @JvmName("newMessageStringValue") get() = getNewMessageString()
    val messageDeletedString: String @JvmName("messageDeletedStringValue") get() = getMessageDeletedString()

    fun getAdminString(): String {
        return context.string(R.string.messages_sender_administrator_text)
    }

    fun getUserDeletedString(): String {
        return context.string(R.string.messages_deleted_text)
    }

    fun getNewMessageString(): String {
        return context.string(R.string.messages_unread_messages_hint_text)
    }

    fun getMessageDeletedString(): String {
        return context.string(R.string.common_comments_message_deleted_text)
    }

    fun getAnswerActionString(): String {
        return context.string(R.string.messages_reply_button)
    }

    /**
     * Returns null only for code 1007 with no defaultText. Codes 2017 and 20002 give the same
     * resource. An unlisted code such as 500 gives defaultText if present, else the generic
     * server-error text.
     */
    fun getErrorText(code: Int, defaultText: String? = null): String? {
        return when (code) {
            1007 -> {
                defaultText
            }
            2017 -> {
                context.string(R.string.messages_comments_unavailable_error)
            }
            2018 -> {
                context.string(R.string.common_comment_not_found_error)
            }
            20001 -> {
                context.string(R.string.messages_message_unavailable_error)
            }
            20002 -> {
                context.string(R.string.messages_comments_unavailable_error)
            }
            else -> {
                defaultText ?: context.string(R.string.common_internal_server_error_alert_text)
            }
        }
    }
}
