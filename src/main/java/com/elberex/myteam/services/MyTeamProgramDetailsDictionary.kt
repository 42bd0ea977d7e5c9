/*
 * Builds deadline texts for program details as SpannableStrings. Deadline times arrive in
 * milliseconds, since the notice check compares them with System.currentTimeMillis(), and they are
 * divided by 1000 before formatting. The not-passed text is colored in full with the wrong color
 * and the notice text with the not-started color; the passed and pass-by texts carry no span.
 */
package com.elberex.myteam.services

import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.DeadlineDictionary
import com.elberex.core.providers.RemainingTimeProviderImpl
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.myteam.R

class MyTeamProgramDetailsDictionary : DeadlineDictionary {

    /**
     * All four dependencies are resolved from the application assembly when the dictionary is
     * constructed, so the assembly is queried once per instance.
     */
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val colorProvider = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)
    private val listRemainingTimeProvider = BaseApp.getApplication().assembly.getInstance(RemainingTimeProviderImpl::class.java)

    override fun getPassedDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
        // The passed-deadline label and the formatted date are joined with a single space.
        return SpannableString("${stringProvider.passedDeadline} ${timeHandler.getDateWithInTimeAndSeparator((deadlineTime / 1000))}")
    }

    override fun getPassByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
        return SpannableString(stringProvider.getPassByDeadline(timeHandler.getDateWithInTimeAndSeparator((deadlineTime / 1000))))
    }

    override fun getNotPassedDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
        val notPassedString = stringProvider.notPassedDeadline + " " + timeHandler.getDateWithInTimeAndSeparator((deadlineTime / 1000))
        val builder = SpannableString(notPassedString)
        // The span covers the whole string, from 0 to its length, and the color resource is
        // resolved against the application context.
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(BaseApp.getApplication(), colorProvider.getWrongColor())),
            0,
            notPassedString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    override fun getPassNoticeByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
        // A deadline at most one week ahead, or one already past because the difference is then
        // negative, gets the warning text plus the remaining time. For example, a deadline 3 days
        // away gives 259200000 ms, which is under 604800000, so the warning is shown; a deadline
        // 10 days away shows the pass-by date instead.
        val string = if (deadlineTime - System.currentTimeMillis() <= DateUtils.WEEK_IN_MILLIS) {
            "${BaseApp.getApplication().string(R.string.common_deadline_warning_date_text)} ${listRemainingTimeProvider.getTime((deadlineTime / 1000))}"
        } else {
            stringProvider.getPassByDeadline(timeHandler.getDateWithInTimeAndSeparator((deadlineTime / 1000)))
        }
        val builder = SpannableString(string)
        // Whichever text was chosen gets the not-started color over its full length.
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(BaseApp.getApplication(), colorProvider.getNotStartedColor())),
            0,
            string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return builder
    }
}
