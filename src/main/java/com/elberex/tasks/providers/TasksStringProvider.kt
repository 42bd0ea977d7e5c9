/*
 * Produces localized text for the tasks screens: limit messages, come-back and re-execution hints,
 * review labels, blocked-form descriptions, file size and extension labels, and download progress.
 * Most methods fetch a resource string through context and format it. The date hints compute the
 * next limit reset (next day, next Monday or first of next month) at midnight shifted to backend
 * time. They then show either a date from the time handler or a tomorrow phrase.
 */
package com.elberex.tasks.providers

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.core.utils.FileUtils
import com.elberex.tasks.R
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

class TasksStringProvider(private val context: Context) {
    /**
     * Resolved once per provider from the app assembly, so the application must be set up before
     * construction.
     */
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    companion object {
        const val ONE_DAY = 1
        const val DAYS_IN_WEEK = 7
        const val BACKEND_TIMEZONE = 10800000  // GMT + 3 timezone
    }
    fun getTasksLimitsFor(limit: String):String {
        val stringId = when (limit) {
            "day" -> R.string.common_day_text_lowcase
            "week" -> R.string.common_week_text_lowcase_acccase
            "month" -> R.string.common_month_text_lowcase
            else -> null
        }
        // Unknown limits map to a null id, so the result is an empty string rather than a message.
        return stringId?.let { string(context, R.string.tasks_limit_for_s_reached, arrayOf(string(context,stringId))) }.orEmpty()
    }

    fun getRelativeDate(limit: String): String{
        val today = Calendar.getInstance()
        val completeTillDate = Calendar.getInstance()
         // An unrecognized limit leaves the target at today, so after truncation to midnight the
         // tomorrow hint is shown.
         when (limit) {
            "day" -> completeTillDate.set(Calendar.DAY_OF_YEAR,completeTillDate.get(Calendar.DAY_OF_YEAR) + ONE_DAY)
            "week" -> {
                // Days until next Monday: weekConverter numbers Monday 1 to Sunday 7, so Wednesday
                // gives 8 - 3 = 5 and Monday gives 7, a full week ahead.
                val endDay = DAYS_IN_WEEK - weekConverter(completeTillDate.get(Calendar.DAY_OF_WEEK) ) + ONE_DAY
                completeTillDate.set(Calendar.DAY_OF_YEAR,completeTillDate.get(Calendar.DAY_OF_YEAR) + endDay)
            }
            "month" -> {
                // Month 11 (December) plus one rolls into January of the next year through the
                // lenient Calendar; day 1 is then set.
                completeTillDate.set(Calendar.MONTH, today.get(Calendar.MONTH) + 1)
                completeTillDate.set(Calendar.DAY_OF_MONTH, 1)
            }
        }
        // Truncates the target to local midnight before the backend shift.
        completeTillDate.set(Calendar.MILLISECOND, 0)
        completeTillDate.set(Calendar.SECOND, 0)
        completeTillDate.set(Calendar.MINUTE, 0)
        completeTillDate.set(Calendar.HOUR_OF_DAY, 0)
        // Moves local midnight to midnight in the backend zone: at UTC+5, 5 h minus 3 h adds 2 h,
        // so 00:00 local becomes 00:00 at GMT+3. Zones west of GMT+3 move back into the previous
        // day.
        completeTillDate.timeInMillis = completeTillDate.timeInMillis + (completeTillDate.timeZone.rawOffset - BACKEND_TIMEZONE)
        // e.g. in GMT+3 on a Sunday, next Monday is 1 day away and gets the tomorrow hint; on a
        // Wednesday it is 5 days away and gets a date. The time handler is given seconds.
        return if (daysFrom(today, completeTillDate) > ONE_DAY ) {
            val date = timeHandler.getDate(context, (completeTillDate.timeInMillis / 1000))
            string(context, R.string.tasks_come_back_at_hint_text , arrayOf(date))
        } else {
            string(context, R.string.tasks_come_back_tomorrow_hint_text)
        }
    }

    /**
     * Day-of-year difference, with the days of the current year added when the target falls in the
     * next year, e.g. 31 December to 1 January gives 1.
     */
    private fun daysFrom(today: Calendar, target: Calendar): Int =
            target.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR) +
                    (target.get(Calendar.YEAR) - today.get(Calendar.YEAR)) * today.getActualMaximum(Calendar.DAY_OF_YEAR)

    /**
     * Numbers the days Monday 1 through Sunday 7, independent of the Calendar constants and the
     * locale's first weekday; any other value gives 0.
     */
    private fun weekConverter(value: Int): Int =
            when(value){
                Calendar.MONDAY -> 1
                Calendar.TUESDAY -> 2
                Calendar.WEDNESDAY -> 3
                Calendar.THURSDAY -> 4
                Calendar.FRIDAY -> 5
                Calendar.SATURDAY -> 6
                Calendar.SUNDAY -> 7
                else -> 0
            }

    fun getStatusString(): String {
        return string(context, com.elberex.tasks.R.string.common_status_text)
    }

    fun getYouSendString(): String {
        return string(context, com.elberex.tasks.R.string.tasks_sent_text)
    }

    fun getCommentFromRevizorString(): String {
        return string(context, com.elberex.tasks.R.string.common_comment_from_reviewer_text)
    }

    fun getAnswerFieldLableString(): String {
        return string(context, com.elberex.tasks.R.string.tasks_you_sent_text)
    }

    fun getSuccessTitle(): String {
        return string(context, com.elberex.tasks.R.string.tasks_success_title)
    }

    fun getHaveToWaitTitle(): String {
        return string(context, R.string.common_have_to_wait_text)
    }

    fun getDateWithTimeFirst(date: Long): String{
        return timeHandler.getDateWithTimeFirst(context,date)
    }
    /**
     * The blocked-form hint takes one format argument: the reviewer comment, or a "no reason"
     * string when the comment is empty.
     */
    fun getDescription(comment: String) = if (comment.isEmpty()) {
        val noReason = context.getString(R.string.tasks_form_blocked_stub_no_reason_text)
        val desc = context.getString(R.string.tasks_form_blocked_stub_hint)
        String.format(desc, noReason)
    } else {
        val desc = context.getString(R.string.tasks_form_blocked_stub_hint)
        String.format(desc, comment)
    }

    fun getSizeDescription(extension: String, fileSize: Long): String {
        val size = fileSize.toFloat()
        return when {
            // Sizes above one megabyte show megabytes with one decimal; sizes from zero up to
            // exactly one megabyte show rounded whole kilobytes; negative sizes give an empty
            // string.
            size / FileUtils.ONE_MB_IN_BYTE > 1.0f -> {
                String.format(context.getString(com.elberex.core.R.string.common_s_file_d_mb_text), extension, String.format("%.1f " + context.getString(R.string.auth_update_size_d_mb_text), (size / FileUtils.ONE_MB_IN_BYTE)))
            }
            size / FileUtils.ONE_MB_IN_BYTE <= 1.0f && size / FileUtils.ONE_MB_IN_BYTE >= 0.0f -> {
                String.format(context.getString(com.elberex.core.R.string.common_s_file_d_mb_text), extension, String.format("%d " + context.getString(R.string.common_kb_unit), (size / FileUtils.ONE_KB_IN_BYTE).roundToInt()))

            }
            else -> ""
        }
    }

    /**
     * Takes the text after the last dot, cuts any query and uppercases it, e.g. "doc.pdf?v=2"
     * gives "PDF". A path with no dot passes -1 to substring, which throws.
     */
    fun getExtensionFromUrl(path: String): String {
        return path.substring(path.lastIndexOf('.'))
                .substringBefore('?').replace(".", "").uppercase(Locale.getDefault())
    }

    /**
     * Same extraction without query removal or uppercasing, e.g. "a/b.jpg" gives "jpg".
     */
    fun getExtensionFromPath(path: String): String {
        return path.substring(path.lastIndexOf('.')).replace(".", "")
    }

    fun getDownloadText(currentSize: Float, totalSize: Float): String {
        // The progress and size strings are joined so that one format call fills both float
        // values, current first and then total.
        val text = context.getString(com.elberex.core.R.string.common_uploaded_d_from_d_text_android) + " " + context.getString(R.string.auth_update_size_d_mb_text)
        return String.format(text, currentSize, totalSize)
    }

    /**
     * Computes the same reset target as getRelativeDate but always uses the re-execution hint,
     * filled with either a date or a lowercased "tomorrow".
     */
    fun getRelativeDateReexecution(limit: String): String {
        val today = Calendar.getInstance()
        val completeTillDate = Calendar.getInstance()

        when (limit) {
            "day" -> completeTillDate.set(Calendar.DAY_OF_YEAR, completeTillDate.get(Calendar.DAY_OF_YEAR) + ONE_DAY)
            "week" -> {
                val endDay = DAYS_IN_WEEK - weekConverter(completeTillDate.get(Calendar.DAY_OF_WEEK)) + ONE_DAY
                completeTillDate.set(Calendar.DAY_OF_YEAR,completeTillDate.get(Calendar.DAY_OF_YEAR) + endDay)
            }
            "month" -> {
                completeTillDate.set(Calendar.MONTH, today.get(Calendar.MONTH) + 1)
                completeTillDate.set(Calendar.DAY_OF_MONTH, 1)
            }
        }
        completeTillDate.set(Calendar.MILLISECOND, 0)
        completeTillDate.set(Calendar.SECOND, 0)
        completeTillDate.set(Calendar.MINUTE, 0)
        completeTillDate.set(Calendar.HOUR_OF_DAY, 0)
        completeTillDate.timeInMillis = completeTillDate.timeInMillis + (completeTillDate.timeZone.rawOffset - BACKEND_TIMEZONE)

        return if (daysFrom(today, completeTillDate) > ONE_DAY) {
            val date = timeHandler.getDate(context, (completeTillDate.timeInMillis / 1000))
            string(context, R.string.tasks_reexecution_hint_text, arrayOf(date))
        } else {
            string(context, R.string.tasks_reexecution_hint_text, arrayOf(string(context,R.string.common_tomorrow_text).lowercase(Locale.getDefault())))
        }
    }

    fun getAdminText(): String = string(context,R.string.messages_sender_administrator_text)

    fun getUserDeletedText(): String = string(context, R.string.common_comments_user_deleted_text)

}
