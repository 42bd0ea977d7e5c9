package com.elberex.core.data

/**
 * Start of a day in milliseconds, used to group items by day.
 */
class DayTimestampComponent(val timeMs: Long)
