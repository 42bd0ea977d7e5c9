/*
 * Relays Firebase push events to the app's ServiceMessageHandler: incoming messages pass on only
 * their send time and data map, and new tokens are forwarded unchanged.
 */
package com.elberex.mobileservice.gms.messaging

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ServiceMessageHandler
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FirebaseCloudMessagingService : FirebaseMessagingService() {
    /**
     * Resolved once from the application assembly when the service instance is constructed.
     */
    private val notificationHandler = BaseApp.getApplication().assembly
        .getInstance(ServiceMessageHandler::class.java)

    override fun onMessageReceived(message: RemoteMessage) {
        notificationHandler.onMessageReceived(message.sentTime, message.data)
    }

    override fun onNewToken(token: String) {
        notificationHandler.onTokenUpdate(token)
    }
}
