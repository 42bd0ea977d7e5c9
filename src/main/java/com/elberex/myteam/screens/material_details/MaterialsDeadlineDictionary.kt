/*
 * Supplies the text shown for each deadline state of a material, each as a SpannableString built
 * from a deadline time. All four methods share services fetched once from the application assembly
 * when the object is constructed, so that assembly must be ready before this class is created.
 * Where deadlineTime is used, it is divided by 1000 before it reaches the time helpers. Two of the
 * states come back as plain text and the other two carry a full-length colour span.
 */
package com.elberex.myteam.screens.material_details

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

class MaterialsDeadlineDictionary : DeadlineDictionary {
    private val stringProvider =
        BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    private val timeHandler =
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val colorProvider =
        BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)
    private val listRemainingTimeProvider =
        BaseApp.getApplication().assembly.getInstance(RemainingTimeProviderImpl::class.java)

    override fun getPassedDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long
    ): SpannableString {
        // Plain text with no span, unlike the not-passed and notice cases.
        return SpannableString(stringProvider.passedDeadline)
    }

    override fun getPassByDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long
    ): SpannableString {
        // The deadline is scaled down by 1000 and formatted as day and month, then inserted into
        // the pass-by string; for example 1_700_000_000_000 becomes 1_700_000_000 before
        // formatting.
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
        val spannableString = SpannableString(text)
        // The colour span covers the whole text from 0 to its length, and the exclusive flags keep
        // it from extending onto text inserted at either edge; the colour is resolved against the
        // application context.
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    BaseApp.getApplication(),
                    colorProvider.wrongColor
                )
            ), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    override fun getPassNoticeByDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long
    ): SpannableString {
        // Remaining time is computed from the deadline alone, again divided by 1000, and then
        // coloured across its full length with the not-started colour.
        val text = listRemainingTimeProvider.getTime(deadlineTime / 1000)
        val spannableString = SpannableString(text)
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    BaseApp.getApplication(),
                    colorProvider.notStartedColor
                )
            ), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }
}
