package com.elberex.myteam.services

import com.elberex.core.services.time.ElberexTimeHandler
import java.util.Locale

/*
 * Time texts the my team module asks the time handler for. All take seconds.
 */

/** A duration as minutes and seconds, e.g. 125 -> "2:05". */
fun ElberexTimeHandler.getFormattedTimeInMinutes(seconds: Long): String =
    String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)

/** A date with its time, e.g. "Dec 14, 2026, 13:00". */
fun ElberexTimeHandler.getDateWithInTimeAndSeparator(seconds: Long): String =
    "${getFormattedDate(seconds)}, ${getFormattedTime(seconds)}"

/** A near date with its weekday and time, e.g. "Mon, 14 December, 13:00". */
fun ElberexTimeHandler.getDateWithInTimeWeekDayAndSeparator(seconds: Long): String =
    "${getWeekDay(seconds)}, ${getDayAndMonth(seconds)}, ${getFormattedTime(seconds)}"
