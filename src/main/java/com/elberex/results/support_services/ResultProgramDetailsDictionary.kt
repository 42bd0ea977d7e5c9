/*
 * Supplies the deadline texts for result program details, with one SpannableString for each
 * deadline state. Its four collaborators are resolved from the application assembly as soon as an
 * instance is created. Only the due-by text and the warning text read the deadline time; the
 * notice and end times are accepted but not used. A missed deadline is coloured with the
 * provider's wrong colour and the warning with its not-started colour, in each case across the
 * whole text, while the other two states stay plain.
 */
package com.elberex.results.support_services

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.DeadlineDictionary
import com.elberex.core.providers.RemainingTimeProviderImpl
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.results.R

internal class ResultProgramDetailsDictionary : DeadlineDictionary {

    private val stringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)

    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    private val colorProvider = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)

    private val listRemainingTimeProvider =
        BaseApp.getApplication().assembly.getInstance(RemainingTimeProviderImpl::class.java)

    override fun getPassedDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long
    ): SpannableString {
        return SpannableString(stringProvider.passedDeadline)
    }

    override fun getPassByDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long
    ): SpannableString {
        // The deadline arrives in milliseconds and is divided by 1000 before formatting, so
        // 1700000000000 becomes 1700000000 seconds.
        return SpannableString(
            stringProvider.getPassByDeadline(
                timeHandler.getDayAndMonth(
                    deadlineTime / 1000
                )
            )
        )
    }

    override fun getNotPassedDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long
    ): SpannableString {
        val text = stringProvider.notPassedDeadline
        return SpannableString(text)
            .apply {
                // The span runs from 0 to text.length, so every character is coloured. The text of
                // a SpannableString cannot change, so the exclusive flags have no effect here.
                setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            BaseApp.getApplication(),
                            colorProvider.wrongColor
                        )
                    ), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
    }

    override fun getPassNoticeByDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long
    ): SpannableString {
        // The warning label and the remaining time, which getTime computes from the deadline in
        // seconds, are joined with a single space.
        val text = BaseApp.getApplication()
            .string(R.string.common_deadline_warning_date_text) + " " + listRemainingTimeProvider.getTime(
            deadlineTime / 1000
        )
        return SpannableString(text)
            .apply {
                setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            BaseApp.getApplication(),
                            colorProvider.notStartedColor
                        )
                    ), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
    }
}
