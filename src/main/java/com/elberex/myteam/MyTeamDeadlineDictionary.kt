/*
 * Turns a deadline timestamp into display text for four states: passed, still to pass, missed, and
 * an upcoming notice. Each method returns a SpannableString. The missed and notice texts are
 * colored over their whole length; the other two are left uncolored. The still-to-pass and notice
 * texts switch format depending on whether the deadline is at most a week away.
 */
package com.elberex.myteam

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.DeadlineDictionary
import com.elberex.core.providers.RemainingTimeProviderImpl
import com.elberex.core.providers.StringProvider
import com.elberex.core.providers.TimeConstants
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.myteam.services.MyTeamStringProvider

class MyTeamDeadlineDictionary : DeadlineDictionary {

    /**
     * These fields resolve eagerly when the instance is built, so BaseApp's application and its
     * assembly must be ready before this class is constructed.
     */
    private val myTeamStringProvider = BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)

    private val stringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)

    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    private val colorProvider = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)

    private val listRemainingTimeProvider = BaseApp.getApplication().assembly.getInstance(RemainingTimeProviderImpl::class.java)

    override fun getPassedDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
        return SpannableString(stringProvider.getPassedDeadline())
    }

    override fun getPassByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
        // one week in milliseconds
        val isLessThenWeek = deadlineTime - System.currentTimeMillis() <= TimeConstants.MILLIS_IN_WEEK
        // A deadline already past gives a negative difference, so it also counts as within a week.
        // Example: a deadline three days out is 259,200,000 ms away, which is under a week, so the
        // remaining time is shown. The milliseconds are divided by 1000 to give seconds.
        return SpannableString(
            if (isLessThenWeek) listRemainingTimeProvider.getTime(deadlineTime / 1000L)
            else myTeamStringProvider.getPassByDeadline(timeHandler.getAbsoluteCountDays(deadlineTime))
        )
    }

    override fun getNotPassedDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
        val str = stringProvider.getNotPassedDeadline()
        val spannableString = SpannableString(str)
        // The span runs from 0 to the full length with exclusive bounds, so the entire text takes
        // the color resolved from the provider's resource id.
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    BaseApp.getApplication(),
                    colorProvider.getWrongColor()
                )
            ), 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    override fun getPassNoticeByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
        // one week in milliseconds
        val isLessThenWeek = deadlineTime - System.currentTimeMillis() <= TimeConstants.MILLIS_IN_WEEK
        // Within a week the text holds the date with its weekday plus the remaining time in
        // parentheses; further out, only the day and month are shown. Every timestamp is passed on
        // in seconds.
        val str = if (isLessThenWeek) stringProvider.getPassByDeadline(timeHandler.getDateWithInTimeWeekDayAndSeparator(deadlineTime / 1000L)) + " (${
            listRemainingTimeProvider.getTime(
                deadlineTime / 1000L
            )
        })"
        else stringProvider.getPassByDeadline(
            timeHandler.getDayAndMonth(
                deadlineTime / 1000L
            )
        )
        val spannableString = SpannableString(str)
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    BaseApp.getApplication(),
                    colorProvider.getNotStartedColor()
                )
            ), 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }
}
