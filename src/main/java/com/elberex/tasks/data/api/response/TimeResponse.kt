package com.elberex.tasks.data.api.response

/**
 * The server's current time.
 */
class TimeResponse(val timestamp: Long?)
