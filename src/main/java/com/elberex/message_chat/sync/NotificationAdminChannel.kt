package com.elberex.message_chat.sync

/**
 * Shows and clears the notifications of new admin messages.
 */
interface NotificationAdminChannel {
    fun showNotificationAdminChannel(notificationId: Int, type: String?, badge: Int, title: String?, description: String?, arguments: String?)

    fun clear(badge: Int)
}
