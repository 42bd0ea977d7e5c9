/*
 * Turns one event timestamp into the day of month, month name, time string and a today check,
 * reusing a single Calendar, Date and formatter. setTarget must be called first; it overwrites
 * this shared state, so every getter reflects the most recent call, and isToday compares against
 * the time captured in that call.
 */
package com.elberex.events.screens.details

import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Singleton

@Singleton
class EventsCalendarData {
    private val target: Calendar
    private val now: Calendar
    private val date: Date
    private val months: Array<String>
    private val dateFormat: SimpleDateFormat

    init {
        target = Calendar.getInstance()
        now = Calendar.getInstance()
        date = Date()
        months = DateFormatSymbols().months
        dateFormat = SimpleDateFormat("HH:mm, EEE", Locale.getDefault())
    }

    fun setTarget(millis: Long) {
        date.time = millis
        target.time = date
        now.timeInMillis = System.currentTimeMillis()
    }

    fun getTargetDay(): Int {
        return target.get(Calendar.DAY_OF_MONTH)
    }

    fun getTargetMonthName(): String {
        // Calendar.MONTH is zero-based, matching the order of the DateFormatSymbols months array.
        return months[target.get(Calendar.MONTH)]
    }

    fun getTargetTimeString(): String {
        return String.format(Locale.getDefault(), "%s", dateFormat.format(date))
    }

    fun isToday(): Boolean {
        return target.get(Calendar.YEAR) == now.get(Calendar.YEAR) && target.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }
}
