package com.elberex.message_chat

import com.elberex.feather.Provides
import com.elberex.message_chat.sync.NotificationAdminChannel
import com.elberex.screens.assembly.DependencyContainer

/**
 * Bindings of the messages module: the notifications of new admin messages.
 */
class MessagesDependencies : DependencyContainer {

    @Provides
    fun provideNotificationAdminChannel(impl: NotificationAdminChannelImpl): NotificationAdminChannel = impl
}
