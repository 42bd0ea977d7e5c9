/*
 * Gathers the localized labels used by message tags and by the filter and sort screens into one
 * class that reads them from the given Context. Every property getter and function fetches its
 * resource again on each call, so no text is held between calls. The deadline hint texts embed the
 * "without deadline" checkbox label as a format argument. The period options build their
 * count-based labels from one plural resource.
 */
package com.elberex.core.utils

import android.content.Context
import com.elberex.core.R
import com.elberex.core.string

class CoreStringProvider(private val context: Context) {
    fun getReadDoneString() = context.string(R.string.common_tip_its_clear_button)

    fun getImportantMessageString() = context.string(R.string.messages_tag_important_news_text)

    fun getUpdateMessageString() = context.string(R.string.messages_tag_whats_new_text)

    fun getProgramsFilterTitle() = context.string(R.string.common_filter_learning_journeys_text)

    /**
     * Properties and functions are mixed here, but both forms read the resource on every access,
     * and neither caches anything.
     */
    val testsFilterTitle: String get() = context.string(R.string.common_tests_text)

    val surveysFilterTitle: String get() = context.string(R.string.common_surveys_text)

    fun getEventsFilterTitle() = context.string(R.string.events_section_title)

    fun getTasksFilterTitle() = context.string(R.string.common_task_text)

    val tagsMoreString: String get() = context.string(R.string.common_more_dots_text)

    val filterRequiredOnlyString: String get() = context.string(R.string.common_filters_only_compulsory_text)

    val filterRequiredOnlyHintTestsString: String get() = context.string(R.string.common_filters_mandatory_filter_would_hide_tests_hint_text)

    val filterRequiredOnlyHintAttestationString: String get() = context.string(R.string.common_filters_mandatory_filter_would_hide_stuff_hint_text)

    val sortGroupTitle: String get() = context.string(R.string.common_filter_sort_text)

    val sortByDefaultString: String get() = context.string(R.string.common_filter_default_radiobutton_text)

    val sortNewFirstString: String get() = context.string(R.string.common_sorting_new_first_radiobutton_text)

    val sortByAlphabetString: String get() = context.string(R.string.common_sorting_alphabetically_radiobutton_text)

    val sortByDeadlineString: String get() = context.string(R.string.common_sorting_by_deadline_radiobutton_text)

    val sortByDecreaseMark: String get() = context.string(R.string.common_rating_decreasing_text)

    fun getSortByPeriod() = context.string(R.string.common_period_text)

    val filterModulesString: String get() = context.string(R.string.common_filter_modules_text)

    val filterCategoriesString: String get() = context.string(R.string.common_category_filter_text)


    val filterDeadlineGroupTitle: String get() = context.string(R.string.common_filters_deadline_title_text)

    /**
     * Passes the current text of deadlineWithoutDateString as the format argument, so the hint
     * names the same label that the checkbox shows.
     */
    val filterDeadlineHintAttestationString: String get() = context.string(R.string.common_filters_deadline_filter_would_hide_stuff_hint_text, deadlineWithoutDateString)

    val filterDeadlineHintAttestationEventsString: String get() = context.string(R.string.common_filters_deadline_filter_would_hide_evaluation_and_events_hint_text, deadlineWithoutDateString)

    val filterDeadlineHintTestsString: String get() = context.string(R.string.common_filters_deadline_filter_would_hide_tests_hint_text, deadlineWithoutDateString)

    /**
     * Also used as the argument of the three deadline hint texts above, so changing this resource
     * changes those hints too.
     */
    val deadlineWithoutDateString: String get() = context.string(R.string.common_filters_without_deadline_checkbox_text)

    val deadlineMeetDateString: String get() = context.string(R.string.common_filters_meet_the_deadline_checkbox_text)

    val deadlinePassedDateString: String get() = context.string(R.string.common_filters_passed_deadline_checkbox_text)

    val deadlineNotPassedDateString: String get() = context.string(R.string.common_filters_missed_deadline_checkbox_text_copy)


    val statusPassTitle: String get() = context.string(R.string.lj_filter_show_ljs_in_status_text)

    val assignedFilter: String get() = context.string(R.string.common_filter_assigned_fem_gen)

    val inProgressFilter: String get() = context.string(R.string.common_filter_in_progress)

    val onCheckingFilter: String get() = context.string(R.string.common_under_check_text)

    val failureFilter: String get() = context.string(R.string.lj_filter_failed_fem_gen_text)

    val passedFilter: String get() = context.string(R.string.common_filter_passed_fem_gen)


    fun getAllString() = context.string(R.string.common_all_text)

    /**
     * The day count is passed twice: getQuantityString uses it to pick the plural form for 7, and
     * String.format fills the number into that form.
     */
    fun getFor7Days() = String.format(context.resources.getQuantityString(R.plurals.common_last_d_days_text, 7), 7)

    /**
     * Works the same way as getFor7Days with 14, and some languages need a different plural form
     * for this count.
     */
    fun getFor14Days() = String.format(context.resources.getQuantityString(R.plurals.common_last_d_days_text, 14), 14)

    /**
     * Only the count differs between these three period labels.
     */
    fun getFor30Days() = String.format(context.resources.getQuantityString(R.plurals.common_last_d_days_text, 30), 30)
}
