package com.elberex.core.data

/**
 * A point in time in milliseconds.
 */
class TimestampComponent(val timeMs: Long)
