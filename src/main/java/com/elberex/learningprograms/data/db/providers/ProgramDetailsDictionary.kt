/*
 * Builds colored deadline captions for program details screens. Each method formats the
 * millisecond deadline as a date through the time handler and takes label text from the string
 * provider. It then wraps the result in a SpannableString whose ForegroundColorSpan colors come
 * from the color provider, resolved against the application context. Label-plus-date captions
 * color the label and the date separately, while the pass-by captions color the whole text.
 */
package com.elberex.learningprograms.data.db.providers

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

open class ProgramDetailsDictionary : DeadlineDictionary {
    /**
     * All four collaborators are fetched from the application assembly when an instance is
     * constructed, so the application must already be available at that point.
     */
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val colorProvider = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)
    private val remainingTimeProvider = BaseApp.getApplication().assembly.getInstance(RemainingTimeProviderImpl::class.java)

    override fun getPassedDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long
    ): SpannableString {
        val front = stringProvider.getPassedDeadline()
        // The deadline arrives in milliseconds and is converted to seconds before formatting.
        val date = timeHandler.getDateWithInTimeAndSeparator(deadlineTime / 1000)

        // The text is the label, a space and the date. The first span covers [0, front.length) and
        // the second covers the space plus the date up to the end; for example, a 6-character
        // label and a 10-character date give spans [0,6) and [6,17) over a 17-character text.
        SpannableString("$front $date").apply {
            setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        BaseApp.getApplication(),
                        colorProvider.getHighEmphasisColor()
                    )
                ), 0, front.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        BaseApp.getApplication(),
                        colorProvider.getMediumEmphasisColor()
                    )
                ), front.length, front.length + date.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Because apply is inline, this return leaves getPassedDeadline itself and yields the
            // built SpannableString.
            return this
        }
    }

    override fun getPassByDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long
    ): SpannableString {
        val date = timeHandler.getDateWithInTimeAndSeparator(deadlineTime / 1000)
        // The string provider embeds the date at a position this code does not know, so a single
        // span colors the whole text.
        val text = stringProvider.getPassByDeadline(date)
        SpannableString(text).apply {
            setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        BaseApp.getApplication(),
                        colorProvider.getHighEmphasisColor()
                    )
                ), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return this
        }
    }

    override fun getNotPassedDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long
    ): SpannableString {
        // Same layout and span ranges as getPassedDeadline, but the label uses the wrong color
        // instead of high emphasis.
        val front = stringProvider.getNotPassedDeadline()

        val date = timeHandler.getDateWithInTimeAndSeparator(deadlineTime / 1000)
        SpannableString("$front $date").apply {
            setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        BaseApp.getApplication(),
                        colorProvider.getWrongColor()
                    )
                ), 0, front.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        BaseApp.getApplication(),
                        colorProvider.getMediumEmphasisColor()
                    )
                ), front.length, front.length + date.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            return this
        }
    }

    override fun getPassNoticeByDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long
    ): SpannableString {
        val deadlineTimeSec = deadlineTime / 1000

        var text = stringProvider.getPassByDeadline(
            timeHandler.getDateWithInTimeAndSeparator(deadlineTimeSec)
        )
        // Remaining time is appended when the deadline is within a week
        if (deadlineTime - System.currentTimeMillis() <= TimeConstants.MILLIS_IN_WEEK) {
            text += " (${remainingTimeProvider.getTime(deadlineTimeSec)})"
        }
        // The whole text, including any remaining-time suffix, uses the not-started color.
        SpannableString(text).apply {
            setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        BaseApp.getApplication(),
                        colorProvider.getNotStartedColor()
                    )
                ), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return this
        }
    }
}
