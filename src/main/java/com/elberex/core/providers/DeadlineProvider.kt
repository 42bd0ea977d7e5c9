/*
 * Works out where a material stands against its deadline and builds the matching display
 * component. getStatus compares the deadline, notice offset and end time, all given in seconds,
 * with the current clock and yields one of four status strings. getComponent then sends that
 * status either to a badge built here or to a text component whose wording comes from a
 * DeadlineDictionary. The default dictionary turns the status into styled text: a remaining-time
 * string when the deadline is within a week, otherwise a dated phrase, coloured for the overdue
 * and attention cases. Collaborators are resolved from the application assembly when an instance
 * is created.
 */
package com.elberex.core.providers

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.StatusBadgeWithTextComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.StatusWithTextComponent
import com.elberex.core.services.time.ElberexTimeHandler

/**
 * Класс возвращающий статус дедлайна, и инициализация необходимого Дедлайн компонента.
 * */
public class DeadlineProvider {
    private val additionalIconProvider: AdditionalIconProvider =
        BaseApp.getApplication().assembly.getInstance(AdditionalIconProvider::class.java)
    private val stringProvider =
        BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    private val timeHandler: ElberexTimeHandler =
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val colorProvider =
        BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)
    private val listRemainingTimeProvider =
        BaseApp.getApplication().assembly.getInstance(RemainingTimeProviderImpl::class.java)

    /**
     * Receives the deadline, notice and end time already converted to milliseconds by
     * getComponentDataForText, and divides back to seconds before calling the time helpers.
     */
    private val defaultDictionary = object : DeadlineDictionary {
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
            // The difference is measured from now, so a deadline already behind the clock gives a
            // negative value and also takes the remaining-time branch; a deadline three days ahead
            // shows remaining time, and one ten days ahead shows the day-and-month phrase.
            val text =
                if (deadlineTime - System.currentTimeMillis() <= TimeConstants.MILLIS_IN_WEEK) {
                    listRemainingTimeProvider.getTime(deadlineTime / TimeConstants.MILLIS_IN_SECOND)
                } else {
                    stringProvider.getPassByDeadline(timeHandler.getDayAndMonth(deadlineTime / TimeConstants.MILLIS_IN_SECOND))
                }
            return SpannableString(text)
        }

        override fun getNotPassedDeadline(
            deadlineTime: Long,
            deadlineNoticeTime: Long,
            endTime: Long
        ): SpannableString {
            val text = stringProvider.notPassedDeadline
            val spannable = SpannableString(text)
            // The span covers the whole text, from 0 to its length, in the error colour;
            // ContextCompat turns the colour resource into a colour value.
            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        BaseApp.getApplication(),
                        colorProvider.wrongColor
                    )
                ), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spannable
        }

        override fun getPassNoticeByDeadline(
            deadlineTime: Long,
            deadlineNoticeTime: Long,
            endTime: Long
        ): SpannableString {
            // Picks the text the same way as getPassByDeadline; only the not-started colour span
            // applied below differs.
            val text =
                if (deadlineTime - System.currentTimeMillis() <= TimeConstants.MILLIS_IN_WEEK) {
                    listRemainingTimeProvider.getTime(deadlineTime / TimeConstants.MILLIS_IN_SECOND)
                } else {
                    stringProvider.getPassByDeadline(timeHandler.getDayAndMonth(deadlineTime / TimeConstants.MILLIS_IN_SECOND))
                }
            val spannable = SpannableString(text)
            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        BaseApp.getApplication(),
                        colorProvider.notStartedColor
                    )
                ), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spannable
        }

    }

    companion object {
        /**
         * TYPE_TEXT and TYPE_BADGE pick the component kind in getComponent; the other four are the
         * status strings that getStatus returns and that the branches below switch on.
         */
        const val TYPE_TEXT = "text"
        const val TYPE_BADGE = "badge"
        const val NEED_PASS = "need_pass"
        const val PASSED_BY_DEADLINE = "passed_by_deadline"
        const val NEED_PASS_WITH_ATTENTION = "need_pass_with_attention"
        const val NOT_PASSED_BY_DEADLINE = "not_passed_in_deadline"
    }

    /**
     * Функция вычисляющая какой статус нужно подставить в дедлайн.
     * @param deadline - дедлайн
     * @param deadlineNotice - таймер напоминания
     * @param endTime - время завершения материала
     */
    public fun getStatus(
        deadline: Long,
        deadlineNotice: Long,
        endTime: Long,
    ): String {
        val currentTime = System.currentTimeMillis()
        val deadlineInMillis = deadline * TimeConstants.MILLIS_IN_SECOND
        val endTimeInMillis = endTime * TimeConstants.MILLIS_IN_SECOND
        // Checks run in order and the first match wins. Once the first branch fails, any non-zero
        // end time is already later than the deadline, so the second branch fires whenever the
        // deadline is past. The third needs a future deadline whose notice window, deadline minus
        // deadlineNotice, has begun. Example: deadline 1000, notice 100, end 0 and now at 950000
        // ms give 1000000 in the future and 900000 ≤ 950000, so the result is
        // NEED_PASS_WITH_ATTENTION. A deadline exactly equal to now falls through to NEED_PASS.
        return when {
            // A zero end time is treated as absent, so it never yields PASSED_BY_DEADLINE even
            // though zero is below any deadline.
            endTimeInMillis != 0L && endTimeInMillis <= deadlineInMillis -> PASSED_BY_DEADLINE
            deadlineInMillis < currentTime && (endTimeInMillis == 0L || endTimeInMillis > deadlineInMillis) -> NOT_PASSED_BY_DEADLINE
            deadlineInMillis > currentTime && (deadlineInMillis - deadlineNotice * TimeConstants.MILLIS_IN_SECOND) <= currentTime -> NEED_PASS_WITH_ATTENTION
            else -> NEED_PASS
        }
    }

    /**
     * Функция создающая компонент дедлайна по его статусу.
     * @param deadline - дедлайн
     * @param deadlineNotice - таймер напоминания
     * @param endTime - время завершения материала
     * @param type - тип компонента дедлайна (текст или статус)
     * @param dictionary - словарь, который можно изменить для подстановки нужных данных
     * @param colorSelector - селектор для цвета текста
     */
    public fun getComponent(
        deadline: Long,
        deadlineNotice: Long,
        endTime: Long,
        type: String = TYPE_TEXT,
        dictionary: DeadlineDictionary = defaultDictionary,
        colorSelector: ColorSelector? = null,
    ): StatusWithTextComponent {
        val status = getStatus(deadline, deadlineNotice, endTime)
        // Only an exact TYPE_BADGE match builds a badge; any other type string gives the text
        // component, and dictionary and colorSelector are used only on that path.
        return if (type == TYPE_BADGE) {
            getComponentsForBadge(deadline = deadline, statusDeadline = status)
        } else {
            getComponentDataForText(
                deadlineTime = deadline,
                deadlineNotice = deadlineNotice,
                endTime = endTime,
                statusDeadline = status,
                dictionary = dictionary,
                colorSelector = colorSelector
            )
        }
    }

    public fun getComponentsForBadge(
        deadline: Long,
        statusDeadline: String
    ): StatusWithTextComponent {
        val timeHandler =
            BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
        // The deadline stays in seconds for getDayAndMonth and getTime, while getAbsoluteCountDays
        // is given milliseconds.
        val deadlineMillis = deadline * TimeConstants.MILLIS_IN_SECOND
        val days = timeHandler.getAbsoluteCountDays(deadlineMillis)
        val text: String = timeHandler.getDayAndMonth(deadline)
        val statusBadge = when (statusDeadline) {
            PASSED_BY_DEADLINE -> StatusMaterial.SUCCESS
            NOT_PASSED_BY_DEADLINE -> StatusMaterial.FAILURE
            NEED_PASS_WITH_ATTENTION -> StatusMaterial.CHECKED
            else -> StatusMaterial.ASSIGNED
        }
        // Remaining time is shown only when getAbsoluteCountDays puts the deadline 0 to 7 days
        // away and it is still ahead of now; otherwise the day-and-month text is shown, and this
        // includes every overdue deadline.
        val timeText = if (days in 0..7 && deadlineMillis - System.currentTimeMillis() > 0) {
            listRemainingTimeProvider.getTime(
                deadline
            )
        } else text
        return StatusBadgeWithTextComponent(
            statusBadge,
            statusDeadline,
            timeText,
            additionalIconProvider.clockIcon
        )
    }

    public fun getComponentDataForText(
        deadlineTime: Long,
        deadlineNotice: Long,
        endTime: Long,
        statusDeadline: String,
        dictionary: DeadlineDictionary,
        colorSelector: ColorSelector?,
    ): StatusWithTextComponent {
        // All three values are converted to milliseconds before they reach the dictionary, so a
        // custom DeadlineDictionary must read them as milliseconds.
        val deadline = deadlineTime * TimeConstants.MILLIS_IN_SECOND
        val deadlineNoticeMillis = deadlineNotice * TimeConstants.MILLIS_IN_SECOND
        val endTimeMillis = endTime * TimeConstants.MILLIS_IN_SECOND
        val text = when (statusDeadline) {
            PASSED_BY_DEADLINE -> dictionary.getPassedDeadline(
                deadline,
                deadlineNoticeMillis,
                endTimeMillis
            )
            NOT_PASSED_BY_DEADLINE -> dictionary.getNotPassedDeadline(
                deadline,
                deadlineNoticeMillis,
                endTimeMillis
            )
            NEED_PASS_WITH_ATTENTION -> dictionary.getPassNoticeByDeadline(
                deadline,
                deadlineNoticeMillis,
                endTimeMillis
            )
            else -> dictionary.getPassByDeadline(deadline, deadlineNoticeMillis, endTimeMillis)
        }
        // With no selector the colour is null; the status string is passed on alongside the text.
        val color = colorSelector?.getColor(statusDeadline)
        return StatusStringWithTextComponent(statusDeadline, text, color)
    }
}
