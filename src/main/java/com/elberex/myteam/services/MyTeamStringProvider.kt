/*
 * Turns counts, percentages, timestamps and status codes from the team reports area into display
 * text by looking up string and plural resources through the Context passed to the class. Most
 * methods are single resource lookups. The rest combine a resource with a formatted number, a date
 * from ElberexTimeHandler, or a duration rounded by TimeFormatter. Those two helpers are fetched
 * from the application assembly when an instance is built, and the date and duration methods share
 * them. No method keeps state between calls, so the methods can be called in any order.
 */
package com.elberex.myteam.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.quantityString
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.myteam.R

/**
 * Holds the Context for its whole life and looks up each string through it on every call instead
 * of caching it, so the text always follows that context's resources.
 */
class MyTeamStringProvider(private val context: Context) {
    fun getResultsWidgetTitle() = context.string(R.string.myteam_results_title_text)

    fun getRewardsWidgetTitle() = context.string(R.string.myteam_badges_title_text)

    fun getManagersGroupTitle() = context.string(R.string.myteam_managers_text)

    fun getManagerWidgetTitle() = context.string(R.string.myteam_team_manager_text)

    /**
     * The count is both the plural selector and the format argument, so 1 and 5 pick different
     * forms of the same text. This reads the same resource as getCountUsers.
     */
    fun getUsersGroupTitle(size: Int) = context.quantityString(
        stringRes = R.plurals.myteam_d_users_text,
        quantity = size,
        args = *arrayOf(size)
    )

    fun getTeamReportsGroupTitle() = context.string(R.string.myteam_reports_title_text)

    fun getReportUsersActivityTitle() =
        context.string(R.string.myteam_reports_user_activity_title_text)

    fun getReportMaterialsPassingTitle() =
        context.string(R.string.myteam_reports_progress_all_materials_text)

    fun getReportTestsAveragePassingTitle() =
        context.string(R.string.myteam_reports_test_results_title_text)

    /**
     * Reads the same resource as getReportTestsAveragePassingTitle and getTestResultsTitle, so
     * editing that text changes all three titles.
     */
    fun getReportScoresTitle() =
        context.string(R.string.myteam_reports_test_results_title_text)

    fun getReportUsersActivityDescription() =
        context.string(R.string.myteam_reports_activity_widget_text)

    fun getReportMaterialsPassingDescription() =
        context.string(R.string.myteam_reports_all_materials_widget_text)

    fun getReportTestsAveragePassingDescription() =
        context.string(R.string.myteam_reports_average_score_widget_text)

    fun getReportScoresDescription() =
        context.string(R.string.myteam_reports_team_result_widget_text)

    /**
     * Here and in the three builders below, the positional arguments are resource, quantity and
     * format argument, and one count fills both roles: 3 picks the plural form for three and
     * prints 3.
     */
    fun getMaterialText(countMaterials: Int) = context.quantityString(
        R.plurals.common_d_materials_text_caps,
        countMaterials,
        countMaterials
    )

    fun getTestText(countTests: Int) = context.quantityString(
        R.plurals.common_d_tests_text,
        countTests,
        countTests
    )

    fun getSurveyText(countSurveys: Int) = context.quantityString(
        R.plurals.common_d_surveys_text,
        countSurveys,
        countSurveys
    )

    fun getLearningProgramText(countPrograms: Int) = context.quantityString(
        R.plurals.common_d_journeys_text,
        countPrograms,
        countPrograms
    )

    /**
     * The percent arrives already formatted as text and is inserted as-is into the resource
     * placeholder. getFailedMaterials and getNotStartedMaterials follow the same pattern with
     * their own resources.
     */
    fun getPassedMaterials(percent: String) =
        context.getString(R.string.myteam_reports_passed_by_d_users_text, percent)

    fun getFailedMaterials(percent: String) =
        context.getString(R.string.myteam_reports_failed_by_d_users_text, percent)

    fun getNotStartedMaterials(percent: String) =
        context.getString(R.string.myteam_reports_not_started_by_d_users_text, percent)

    fun getPassedTitle() =
        context.getString(R.string.common_passed_text)

    fun getFailedTitle() =
        context.getString(R.string.common_failed_text)

    fun getNotStartedTitle() =
        context.getString(R.string.common_not_started_text)

    fun getCountUsers(count: Int): String = context.quantityString(
        stringRes = R.plurals.myteam_d_users_text,
        quantity = count,
        args = *arrayOf(count)
    )

    /**
     * String.format runs with the default locale on the resolved template, and daysCount is passed
     * as the sole format argument. No plural form is chosen here, unlike getCountDaysAgo.
     */
    fun getActiveUsers(daysCount: Int?): String =
        String.format(
            context.getString(R.string.myteam_reports_activity_active_section_d_text),
            daysCount
        )

    fun getNotActiveUsers(daysCount: Int?): String =
        String.format(
            context.getString(R.string.myteam_reports_activity_inactive_section_d_text),
            daysCount
        )

    /**
     * days both picks the plural form and fills the number, so 1 and 2 can produce differently
     * worded text.
     */
    fun getCountDaysAgo(days: Int): String = context.quantityString(
        stringRes = R.plurals.common_d_days_ago_text,
        quantity = days,
        args = *arrayOf(days)
    )

    fun getDontEnterUser() = context.string(R.string.myteam_last_active_never_text_reports_user_activity)

    fun getAveragePercent(percent: String) =
        context.getString(R.string.myteam_reports_average_score_by_test_text, percent)

    /**
     * Parameters arrive as (max, current), but the resource receives current first and max second,
     * and only current chooses the plural form. For max 10 and current 7, the form for seven is
     * used with arguments 7 and 10.
     */
    fun getTeamResultValue(max: Int, current: Int) = context.quantityString(
        R.plurals.common_d_from_d_points_text,
        current,
        current,
        max
    )

    fun getUserActivityString() = context.string(R.string.myteam_reports_user_activity_title_text)

    fun getMaterialsPassingAll() = context.string(R.string.myteam_reports_progress_all_materials_text)

    fun getCoursesTitle() = context.string(R.string.myteam_reports_progress_courses_text)

    fun getTestsTitle() = context.string(R.string.myteam_reports_progress_tests_text)

    fun getSurveysTitle() = context.string(R.string.myteam_reports_progress_surveys_text)

    fun getLearningProgramsTitle() = context.string(R.string.lj_learning_journeys_title_text)

    fun getMaterialsPassingGroupTitle() = context.string(R.string.myteam_reports_progress_title_text)

    fun getTestResultsTitle() = context.string(R.string.myteam_reports_test_results_title_text)

    fun getAverageResultsTitle() = context.string(R.string.myteam_reports_average_score_text)

    fun getTeamResultsTitle() = context.string(R.string.myteam_reports_team_result_text)

    fun getUserActivityDialogDescription() =
        context.string(R.string.myteam_reports_activity_hint_vague_text)

    fun getAllMaterialsPassingDialogTitle() =
        context.string(R.string.myteam_reports_overall_progress_title_text)

    fun getAllMaterialsPassingDialogDescription() =
        context.string(R.string.myteam_reports_progress_all_materials_hint_text)

    fun getTestPassingDialogTitle() =
        context.string(R.string.myteam_reports_tests_progress_title_text)

    fun getTestPassingDialogDescription() =
        context.string(R.string.myteam_reports_progress_tests_hint_text)

    fun getSurveyPassingDialogTitle() =
        context.string(R.string.myteam_reports_surveys_progress_title_text)

    fun getSurveyPassingDialogDescription() =
        context.string(R.string.myteam_reports_progress_survey_hint_text)

    fun getLearningProgramPassingDialogTitle() =
        context.string(R.string.myteam_reports_journeys_progress_title_text)

    fun getLearningProgramPassingDialogDescription() =
        context.string(R.string.myteam_reports_progress_journeys_hint_text)

    fun getAverageResultsDialogDescription() =
        context.string(R.string.myteam_reports_average_score_hint_text)

    fun getTeamResultsDialogDescription() =
        context.string(R.string.myteam_reports_team_result_hint_text)

    /**
     * passed and total go to a plain string resource in that order, with no plural selection.
     */
    fun getUserMaterialProgressDescription(passed: Int, total: Int) = context.string(
        R.string.myteam_usr_crses_prgrs_pass_text,
        passed,
        total
    )

    fun getUserNotActivityInList() =
        context.string(R.string.myteam_last_active_never_text_main_user_list)

    /**
     * employeesCount picks the plural form and is the only format argument.
     */
    fun getManagerUserCount(employeesCount: Int) = context.quantityString(
        R.plurals.myteam_d_users_in_team_text,
        employeesCount,
        employeesCount
            )

    /**
     * Resolved from the application assembly once, when the provider is constructed, so the
     * application must be able to supply this type before any instance exists. getLastActive,
     * getTime, getDateBestAttempt and getEventStartDate all use it.
     */
    private val timeHandler = BaseApp.getApplication().getAssembly().getInstance(ElberexTimeHandler::class.java)
    /**
     * Used only by getCompletedLongreadDescription, to round durations of 60 and above.
     */
    private val timeFormatter = BaseApp.getApplication().getAssembly().getInstance(TimeFormatter::class.java)

    /**
     * count and max are plain format arguments in that order, with no plural selection, unlike
     * getTeamResultValue.
     */
    fun getCountOfMax(count: Int, max: Int) = context.string(
        R.string.common_d_from_d_text,
        count, max
    )

    /**
     * current selects the plural form; current and max are the format arguments after the quantity.
     * The percent prefix uses %%, so a percent of 75 prints "75%, ".
     */
    fun getVideoMaterialDescription(percent: Int, current: Int, max: Int) =
        "${String.format("%d%%", percent)}, " + context.quantityString(
            R.plurals.common_point_number_fraction_column_text,
            current,
            current, max
        )

    fun getPdfDescription() = context.string(R.string.common_pdf_text)

    fun getDocumentDescription() = context.string(R.string.messages_newsfeed_document_title)

    fun getLinkDescription() = context.string(R.string.learn_course_hyperlink_text)

    fun getHtmlDescription() = context.string(R.string.lj_interactive_presentation_text)

    fun getScormDescription() = context.string(R.string.lj_digital_course_short_text)

    /**
     * Unlike getTestDescription, maxAttempts chooses the plural form and attempt does not; attempt
     * and maxAttempts are then the format arguments. For percent 80, attempt 2 and maxAttempts 3,
     * the text is "80%, " followed by the three-attempts form filled with 2 and 3.
     */
    fun getCompletedTestDescription(percent: Int?, attempt: Int, maxAttempts: Int) =
        "${String.format("%d%%", percent)}, " + context.quantityString(
            R.plurals.common_attempt_number_fraction_text,
            maxAttempts,
            attempt,
            maxAttempts
        )

    /**
     * Only the percent is shown, and %% produces the literal percent sign: 100 gives "100%".
     */
    fun getCompletedVideoDescription(percent: Int?) = String.format("%d%%", percent)

    /**
     * Produces one of three shapes. A null percent gives an empty string. A percent of zero or
     * below gives only the percent. A positive percent with a duration gives the percent plus a
     * read-for phrase. A positive percent with a null duration leaves the inner let without
     * returning, so control reaches the final empty string.
     */
    fun getCompletedLongreadDescription(statisticDto: ProgramMaterialStatisticDto): String {
        statisticDto.percent?.let { percent ->
            if (percent > 0) {
                // Durations below 60 go straight into the minutes plural. From 60 up, the value
                // first goes through timeFormatter.roundIntoMinutes, and that result both picks
                // the form and fills the number of the seconds plural resource. Example: percent
                // 40 and duration 25 give "40%, " plus the read-for text and the minutes form for
                // 25.
                statisticDto.duration?.let { duration ->
                    return if (duration < 60L) {
                        val readFor = context.getResources().getString(R.string.myresults_read_for_text)
                        val time = context.getResources()
                            .getQuantityString(R.plurals.common_minutes_number_text_who, duration.toInt(), duration.toInt())
                        "$percent%, $readFor $time"
                    } else {
                        val readFor =
                            context.getResources().getString(R.string.myresults_read_for_text)
                        // roundIntoMinutes is called twice with the same duration, once for the
                        // plural selector and once for the printed number.
                        val time = context.getResources().getQuantityString(
                            R.plurals.common_seconds_number_text_who,
                            timeFormatter.roundIntoMinutes(duration).toInt(),
                            timeFormatter.roundIntoMinutes(duration).toInt()
                        )
                        "$percent%, $readFor $time"
                    }
                }
            } else {
                // Reached for a zero or negative percent; for example, 0 gives "0%" with no
                // duration text.
                return "$percent%"
            }
        }
        // Reached when percent is null, or when a positive percent comes without a duration.
        return ""
    }

    fun getLearningProgramPassedText() =
        context.string(R.string.myteam_reports_all_materials_widget_text)

    /**
     * The resource template receives the formatted date first and the formatted time second, both
     * taken from the same millis value.
     */
    fun getLastActive(millis: Long): String = String.format(
        context.string(R.string.common_last_active_s_at_s_text),
        timeHandler.getFormattedDate(millis),
        timeHandler.getFormattedTime(millis)
    )

    fun getTime(time: Long) = timeHandler.getFormattedTimeInMinutes(time)

    /**
     * Plain template with no resource lookup; 2 and 5 give "2/5".
     */
    fun getAttempts(userTurns: Int?, maxTurns: Int?): String = "$userTurns/$maxTurns"

    fun getNoAnswer() = context.string(R.string.myteam_no_answer)

    fun getNotCorrect() = context.string(R.string.myteam_not_correct)

    fun getCorrect() = context.string(R.string.myteam_correct)

    /**
     * The best-attempt label and the date are joined with a single space. Only the date is shown,
     * not the time of day.
     */
    fun getDateBestAttempt(millis: Long): String = String.format(
        "%s %s",
        context.getString(R.string.myteam_best_attempt_text),
        timeHandler.getFormattedDate(millis)
    )

    /**
     * attempts chooses the plural form and is passed as the only format argument.
     */
    fun getAttemptsText(attempts: Int) = context.quantityString(
        R.plurals.common_attempt_without_number_text,
        attempts,
        attempts
    )

    fun getOnCheckingText(): String = context.string(R.string.common_under_check_status_text)

    fun getFilterGroupsTitle() =
        context.string(R.string.profile_group_section_name_hint_text)

    fun getGroupMetaNameTitle(name: String) = context.string(
        R.string.common_users_in_group_s_text,
        name
    )

    fun getFilterFormTitle() = context.string(R.string.common_form_screen_title_text)

    fun getFilterCoursesText() = context.string(R.string.myteam_filter_courses_text)

    fun getFilterTestsText() = context.string(R.string.myteam_filter_tests_text)

    fun getFilterSurveysText() = context.string(R.string.myteam_filter_surveys_text)

    fun getFilterLearningProgramsText() =
        context.string(R.string.myteam_filter_learning_journeys_text)

    fun getFilterEventsText() = context.string(R.string.myteam_filter_events_text)

    fun getFilterProfTestsText() = context.string(R.string.myteam_filter_prof_tests_text)

    /**
     * size fills a plain string resource, so no plural form is chosen. The next two methods work
     * the same way with their own resources.
     */
    fun getNotPassedString(size: Int) = context.string(
        R.string.myresults_not_yet_passed_course_status_text_android,
        size
    )

    fun getPassedString(size: Int) =
        context.string(R.string.myresults_passed_course_status_text_android, size)

    fun getFailedString(size: Int) =
        context.string(R.string.myresults_failed_course_status_text_android, size)

    /**
     * Gives the same result as the %d%% formatting above but uses a string template: 12 gives
     * "12%".
     */
    fun getStringWithPercent(percent: Int) = "$percent%"

    /**
     * currentTurn picks the plural form, and the arguments are currentTurn then turnsCount. For
     * turn 1 of 3, the form for one is used with 1 and 3.
     */
    fun getTestDescription(currentTurn: Int, turnsCount: Int) = context.quantityString(
        R.plurals.common_attempt_number_fraction_text,
        currentTurn,
        currentTurn,
        turnsCount
    )

    fun getCheckingDescription() =
        context.string(R.string.common_test_results_under_check_text)

    /**
     * questionCount both selects the plural form and fills the number.
     */
    fun getInterviewDescription(questionCount: Int) =
        context.quantityString(
            R.plurals.common_details_question_count,
            questionCount,
            questionCount
        )

    // Maps the event application status code to its label
    fun getEventStatusDescription(status: Int) = when(status) {
        // Codes matching none of these constants fall to the else branch and yield an empty
        // string, so callers get blank text instead of an exception for an unknown status.
        EventDto.NOT_REQUESTED -> context.getString(R.string.myteam_events_no_application_text)
        EventDto.REQUESTED -> context.getString(R.string.myteam_events_under_consideration_text)
        EventDto.CONFIRMED -> context.getString(R.string.myteam_events_approved_text)
        // This label is read from the core module's R class instead of this module's, so the
        // resource must stay defined there.
        EventDto.WAITING_CONFIRMATION -> context.getString(com.elberex.core.R.string.myteam_events_waiting_for_attendance_confirmation_text)
        EventDto.PARTICIPATED -> context.getString(R.string.myteam_events_participated_text)
        EventDto.REJECTED -> context.getString(R.string.myteam_events_declined_text)
        EventDto.NOT_PARTICIPATED -> context.getString(R.string.myteam_events_missed_text)
        else -> ""
    }

    fun getReportFilterTitleText() = context.string(R.string.common_filters_widget_settings_text)

    /**
     * users and total are passed to the plain resource in that order.
     */
    fun getMaterialsUsersPassed(users: Int, total: Int) =
        context.string(R.string.myteam_cource_all_usrs_passed_text, users, total)

    /**
     * The label and the date are joined with a single space, and no time of day is included.
     */
    fun getEventStartDate(startDate: Long) =
        context.string(R.string.myteam_event_date_text) + " " +
                timeHandler.getFormattedDate(startDate)

    /**
     * Also read from the core module's plurals; days selects the form and fills the number.
     */
    fun getPassByDeadline(days: Int) = context.quantityString(
        com.elberex.core.R.plurals.myteam_materials_users_time_text,
        days,
        days
    )
}
