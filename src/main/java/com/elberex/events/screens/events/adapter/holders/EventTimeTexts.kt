package com.elberex.events.screens.events.adapter.holders

import com.elberex.core.services.time.ElberexTimeHandler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// The two date texts of an event row that ElberexTimeHandler does not have as members; server
// times in seconds. A member of the same name in ElberexTimeHandler takes over from these.

/** Weekday and short date, e.g. "Mon, 14 Dec" (or "Mon, today"). */
fun ElberexTimeHandler.getRelativeDateShortMonthWeekDay(seconds: Long): String =
    "${getWeekDay(seconds)}, ${getRelativeDateShortMonth(seconds)}"

/** Short date, e.g. "14 Dec". */
fun ElberexTimeHandler.getDateShortMonth(seconds: Long): String =
    SimpleDateFormat("d MMM", Locale.getDefault()).format(Date(seconds * 1000))
