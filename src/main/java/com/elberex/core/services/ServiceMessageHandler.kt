/*
 * Receives incoming push messages with their send time, and token refreshes.
 */
package com.elberex.core.services

interface ServiceMessageHandler {

    fun onMessageReceived(sentTime: Long, data: Map<String, String>)

    fun onTokenUpdate(token: String)

}
