package com.elberex.tasks.data.api.response

/**
 * When the task was started, and where it was started and sent, as sent with its answers.
 */
class TimeAndLocationRequestPart(
    val startTime: Long?,
    val startGeolocation: Geolocation?,
    val sendGeolocation: Geolocation?
)
