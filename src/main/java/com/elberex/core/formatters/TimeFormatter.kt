package com.elberex.core.formatters

import java.util.Locale
import javax.inject.Singleton
import kotlin.math.roundToLong

@Singleton
class TimeFormatter {

    /**
     * A test timer of seconds: "mm:ss", with hours in front from one hour on ("h:mm:ss").
     * Below zero shows "00:00".
     */
    fun formatTimerTest(timeLimit: Long): String {
        val seconds = timeLimit.coerceAtLeast(0)
        val hours = seconds / SECONDS_IN_HOUR
        val minutes = seconds % SECONDS_IN_HOUR / SECONDS_IN_MINUTE
        val rest = seconds % SECONDS_IN_MINUTE
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest)
        else String.format(Locale.US, "%02d:%02d", minutes, rest)
    }

    /**
     * Seconds to whole minutes, to the nearest: 89 gives 1, 90 gives 2.
     */
    fun roundIntoMinutes(seconds: Long): Long = (seconds / SECONDS_IN_MINUTE.toDouble()).roundToLong()

    private companion object {
        const val SECONDS_IN_MINUTE = 60L
        const val SECONDS_IN_HOUR = 3600L
    }
}
