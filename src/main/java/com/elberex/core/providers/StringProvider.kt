/*
 * Supplies localized UI text. Each method reads a string or plural resource from the given Context
 * and fills its format arguments. Web links also consult ConfigurationManager for a branded
 * domain, and dates go through ElberexTimeHandler; both are resolved from the application assembly
 * at construction. The trailing properties are Java-facing aliases that rebuild their value on
 * each read.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.quantityString
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string

class StringProvider(private val context: Context) {

    private val configurationManager: ConfigurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    /**
     * quantityString takes the count twice: once to pick the plural form and once as the format
     * argument.
     */
    fun getResultsWidgetTitle(sumScores: Int) =  context.quantityString(R.plurals.achievements_scores, sumScores, sumScores)

    fun getTextCertificateReceivedDate(): String = context.string(R.string.common_certificate_received_date_text)
    fun getStartText(): String = context.string(R.string.learn_course_start_button)
    fun getAgainText(): String = context.string(R.string.learn_course_pass_again_button)
    fun getDetailsText(): String = context.string(R.string.common_details_final_test_button)
    fun getTitleLoginText(): String = context.string(R.string.auth_screen_authorization_hint_text)
    /**
     * data is rendered through toString(), so null prints as "null"; the result ends with two line
     * breaks.
     */
    fun getMinimalPassText(data: Int?) = "${context.string(R.string.common_from_d_to_pass_text, data.toString())}\n\n"
    fun getAttemptsCountText(data: Int) = context.quantityString(R.plurals.common_d_attempts_left_text, data, data)
    fun getExitText(): String = context.string(R.string.common_exit_button)
    fun getPointNumberText(number: Int) = context.quantityString(R.plurals.common_point_number_text, number, number)
    /**
     * Here the int is a plain format argument, and no plural form is chosen.
     */
    fun getPercentText(data: Int) = context.string(R.string.learn_final_test_details_popup_title, data)
    fun getTestTitleText(): String = context.string(R.string.learn_final_test_chck_knwge_alert_title)
    fun getCheckYourKnowledge(): String = context.string(R.string.learn_final_test_chck_knwge_alert_text)

    fun getLastDateText(): String = context.string(R.string.common_last_contacted_text)

    fun getEnter(): String = context.string(R.string.auth_screen_authorization_hint_text)
    fun getEnterWithHelp(): String = context.string(R.string.auth_enter_using_colon_text)
    fun getNoAttemptsText(): String = context.string(R.string.common_no_attempts_left_text)
    fun getDateAndHourString(startDate: Long): String = timeHandler.getDateWithTimeFirst(context, startDate)
    fun getTestTitle() = context.getString(R.string.tests_test_tab)
    fun getInterviewTitle() = context.getString(R.string.tests_interview_tab)
    /**
     * The order is bytes, kilobytes, megabytes, gigabytes, so index n names the nth unit.
     */
    fun getSizeUnitList() = listOf(
        context.string(R.string.common_b_unit),
        context.string(R.string.common_kb_unit),
        context.string(R.string.common_mb_unit),
        context.string(R.string.common_gb_unit)
    )

    fun getNotPassedDeadline() = context.string(R.string.common_not_passed_in_the_deadline_text)
    fun getPassedDeadline() = context.string(R.string.common_passed_in_the_deadline_text)
    fun getPassByDeadline(date: String) = context.string(R.string.common_pass_by_date_text, date)

    /**
     * The Long is narrowed to Int only to choose the plural form; the full Long is still passed as
     * the format argument.
     */
    fun getCountDays(days: Long) = context.quantityString(R.plurals.common_d_days_text, days.toInt(), days)
    fun getCountHours(hours: Long) = context.quantityString(R.plurals.common_d_hours_text, hours.toInt(), hours)
    /**
     * Shares its plural resource with getMinutes.
     */
    fun getCountMinutes(minutes: Long) = context.quantityString(R.plurals.common_seconds_number_text_who, minutes.toInt(), minutes)

    fun getMinutes(time: Int) = context.quantityString(R.plurals.common_seconds_number_text_who, time, time)



    fun getLineBreak(): String = "\n\n"

    fun getDownloading(progress: String, data: String): String = context.string(R.string.common_download_progress_text, progress, data)
    fun getDownloadingWithQuality(progress: String, data: String, quality: String): String =
        context.string(R.string.common_download_progress_sd_hd_text, progress, data, quality)

    /**
     * The number comes before the plural text and is also passed into it as the format argument.
     */
    fun getSMaterials(number: Int) = "$number ${context.quantityString(R.plurals.common_materials_plural_text, number, number)}"

    fun getRequired() = context.string(R.string.common_is_compulsory_text)
    /**
     * The plural form follows points, while both points and maxPoints fill the format.
     */
    fun getPointsFromPointsText(points: Int, maxPoints: Int): String {
        return context.quantityString(R.plurals.common_point_number_fraction_text, points, points, maxPoints)
    }

    //получение текста для кнопки регистрации
    fun getRegistrationButtonName(): String = context.string(R.string.auth_registration_button)
    fun getRegistrationButtonDescription(): String = context.string(R.string.auth_register_hint_text)

    fun getWebLink(): String {
        val defaultDomain = context.string(R.string.config_web_host_name)
        val domain = configurationManager.configuration.branding?.domain ?: defaultDomain
        return "${context.string(R.string.config_web_scheme)}://$domain"
    }

    /**
     * Always uses the resource host and ignores branding.
     */
    fun getContentWebLink(): String {
        return "${context.string(R.string.config_web_scheme)}://${context.string(R.string.config_web_host_name)}"
    }


    /**
     * JvmName keeps these getters from clashing with the same-named get methods on the JVM; each
     * read calls them again.
     */
    val sizeUnitList: List<String>
        @JvmName("sizeUnitListValue") get() = getSizeUnitList()

    val required: String
        @JvmName("requiredValue") get() = getRequired()

    val passedDeadline: String
        @JvmName("passedDeadlineValue") get() = getPassedDeadline()

    val notPassedDeadline: String
        @JvmName("notPassedDeadlineValue") get() = getNotPassedDeadline()
}
