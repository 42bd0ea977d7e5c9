package com.elberex.core.data

/**
 * When a task asks for the user's location: at all, when the task starts, when answers are sent.
 */
class TaskSendingGeolocationComponent(
    private val isSendUserCurrentLocation: Boolean,
    private val isGeolocationWhenStarting: Boolean,
    private val isGeolocationWhenSending: Boolean
) {
    fun isRequiredSendingGeolocation() = isSendUserCurrentLocation

    fun isGeolocationWhenStarting() = isGeolocationWhenStarting

    fun isGeolocationWhenSending() = isGeolocationWhenSending
}
