package com.elberex.core.services.time

import android.app.Activity
import android.content.Context
import android.text.format.DateUtils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Date and time texts in the activity's locale. As the callers use them: server times are
 * seconds; the methods taking a Context (and convertLongToDateString, isSameDay,
 * getAbsoluteCountDays, getRelativeCountDays, getDateWithYY) take milliseconds. Relative forms
 * say today, yesterday or tomorrow for those days and give the date otherwise.
 */
class ElberexTimeHandler(private val activity: Activity) : TimeHandler {

    private val locale: Locale
        get() = activity.resources.configuration.locales[0] ?: Locale.getDefault()

    private fun format(pattern: String, millis: Long): String =
        SimpleDateFormat(pattern, locale).format(Date(millis))

    private fun secondsToMillis(value: Long): Long = TimeUnit.SECONDS.toMillis(value)

    private fun relativeDay(millis: Long): String? {
        val days = daysBetween(System.currentTimeMillis(), millis)
        return if (abs(days) <= 1) {
            DateUtils.getRelativeTimeSpanString(
                millis, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS
            ).toString()
        } else {
            null
        }
    }

    private fun startOfDay(millis: Long): Long = Calendar.getInstance().apply {
        timeInMillis = millis
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun daysBetween(fromMillis: Long, toMillis: Long): Long =
        TimeUnit.MILLISECONDS.toDays(startOfDay(toMillis) - startOfDay(fromMillis) + TimeUnit.HOURS.toMillis(12))

    override fun getTime(): Long = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())

    override fun getFormattedDate(seconds: Long): String =
        DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(Date(secondsToMillis(seconds)))

    override fun getFormattedTime(seconds: Long): String = getTime(activity, secondsToMillis(seconds))

    fun getTime(context: Context, millis: Long): String =
        android.text.format.DateFormat.getTimeFormat(context).format(Date(millis))

    fun convertLongToDateString(millis: Long): String = format("dd.MM.yyyy", millis)

    fun getDayAndMonth(seconds: Long): String = format("d MMMM", secondsToMillis(seconds))

    fun getWeekDay(seconds: Long): String = format("EEE", secondsToMillis(seconds))

    fun getRelativeDateShortMonth(seconds: Long): String =
        relativeDay(secondsToMillis(seconds)) ?: format("d MMM", secondsToMillis(seconds))

    fun getRelativeDateWithDay(seconds: Long): String = getRelativeDateWithDay(activity, secondsToMillis(seconds))

    fun getRelativeDateWithDay(context: Context, millis: Long): String =
        relativeDay(millis) ?: format("EEEE, d MMMM", millis)

    fun getRelativeDateWithTime(context: Context, millis: Long): String =
        (relativeDay(millis) ?: format("d MMMM yyyy", millis)) + ", " + getTime(context, millis)

    /**
     * Time of day, then the date: both taken from server seconds, as the callers pass them.
     */
    fun getDateWithTimeFirst(context: Context, seconds: Long): String =
        getTime(context, secondsToMillis(seconds)) + ", " + format("d MMMM yyyy", secondsToMillis(seconds))

    /** Whole days, hours and minutes in a span of milliseconds. */
    fun countDays(millis: Long): Long = TimeUnit.MILLISECONDS.toDays(millis)

    fun countHours(millis: Long): Long = TimeUnit.MILLISECONDS.toHours(millis)

    fun countMinutes(millis: Long): Long = TimeUnit.MILLISECONDS.toMinutes(millis)

    override fun getRelativeDateWithoutDay(seconds: Long): String =
        relativeDay(secondsToMillis(seconds)) ?: format("d MMMM", secondsToMillis(seconds))

    fun getRelativeDateWithoutDay(context: Context, millis: Long): String = format("LLLL yyyy", millis)

    fun getDateWithoutYear(context: Context, millis: Long): String = format("d MMMM", millis)

    fun getDateWithYear(context: Context, millis: Long): String = format("d MMMM yyyy", millis)

    fun getDateWithYY(millis: Long): String = format("dd.MM.yy", millis)

    fun getDate(context: Context, seconds: Long): String = convertLongToDateString(secondsToMillis(seconds))

    /** A duration as minutes and seconds, e.g. 125 -> "2:05". */
    fun getFormattedTimeInMinutes(seconds: Long): String =
        String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)

    /** A date with its time, e.g. "Dec 14, 2026, 13:00". */
    /** The day and month, then the time of day, e.g. "14 December 13:00". */
    fun getDateWithInTime(context: Context, seconds: Long): String =
        format("d MMMM", secondsToMillis(seconds)) + " " + getTime(context, secondsToMillis(seconds))

    fun getDateWithInTimeAndSeparator(seconds: Long): String =
        "${getFormattedDate(seconds)}, ${getFormattedTime(seconds)}"

    /** A near date with its weekday and time, e.g. "Mon, 14 December, 13:00". */
    fun getDateWithInTimeWeekDayAndSeparator(seconds: Long): String =
        "${getWeekDay(seconds)}, ${getDayAndMonth(seconds)}, ${getFormattedTime(seconds)}"


    /**
     * Start of the day of the given time, in milliseconds.
     */
    fun getDay(seconds: Long): Long = startOfDay(secondsToMillis(seconds))

    fun isSameDay(firstMillis: Long, secondMillis: Long): Boolean =
        startOfDay(firstMillis) == startOfDay(secondMillis)

    /**
     * Whole days between now and then, whichever comes first.
     */
    fun getAbsoluteCountDays(millis: Long): Int = abs(daysBetween(System.currentTimeMillis(), millis)).toInt()

    /**
     * Days from now until then; negative when then has passed.
     */
    fun getRelativeCountDays(millis: Long): Int = daysBetween(System.currentTimeMillis(), millis).toInt()
}
