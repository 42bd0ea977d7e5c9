/*
 * Receives HMS push messages and token changes and hands them to the app's ServiceMessageHandler,
 * passing only the sent time and data map of each message.
 */
package com.elberex.mobileservice.hms.messaging

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ServiceMessageHandler
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class HuaweiMessagingService : HmsMessageService() {
    /**
     * Looked up in the application's assembly once, when the service instance is constructed.
     */
    private val notificationHandler: ServiceMessageHandler =
        BaseApp.getApplication().assembly.getInstance(ServiceMessageHandler::class.java)

    override fun onMessageReceived(message: RemoteMessage) {
        val sentTime: Long = message.sentTime
        val data: Map<String, String> = message.dataOfMap
        notificationHandler.onMessageReceived(sentTime, data)
    }

    override fun onNewToken(token: String) {
        notificationHandler.onTokenUpdate(token)
    }
}
