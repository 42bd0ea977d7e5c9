/*
 * Builds user-facing text for the results screens from Android string and plural resources read
 * through the given Context. Counts select plural forms through quantityString, status texts
 * insert a count into a formatted string, and the title helpers return the name as given.
 */
package com.elberex.results

import android.content.Context

import com.elberex.core.quantityString
import com.elberex.core.string

class ResultsStringProvider(val context: Context) {
    /**
     * questionCount both selects the plural form and fills the placeholder.
     */
    fun getInterviewDescription(questionCount: Int): String =
        context.quantityString(
            R.plurals.common_details_question_count,
            questionCount,
            questionCount
        )

    /**
     * currentTurn alone selects the plural form, while both values fill the text: currentTurn 2
     * and turnsCount 3 pass quantity 2 and arguments 2, 3.
     */
    fun getTestDescription(currentTurn: Int, turnsCount: Int) =
        context.quantityString(
            R.plurals.common_attempt_number_fraction_text,
            currentTurn,
            currentTurn,
            turnsCount
        )

    /**
     * Appends a percent sign with no locale formatting, so 75 gives 75%.
     */
    fun getStringWithPersent(percent: Int) = "$percent%"

    fun getNotPassedString(size: Int) =
        string(
            context,
            R.string.myresults_not_yet_passed_course_status_text_android,
            size
        )

    fun getPassedString(size: Int) =
        string(context, R.string.myresults_passed_course_status_text_android, size)

    fun getFailedString(size: Int) =
        string(
            context,
            R.string.myresults_failed_course_status_text_android,
            size
        )

    /**
     * Formatting with a lone %s returns name unchanged, and the three title methods below behave
     * the same way.
     */
    fun getInterviewTitle(name: String) = String.format("%s", name)

    fun getTrainingTitle(name: String) = String.format("%s", name)

    fun getTestTitle(name: String) = String.format("%s", name)

    fun getLearningProgramsTitle(name: String) = String.format("%s", name)

    fun getCheckingDescription() = string(context, R.string.common_test_results_under_check_text)

    fun getFilterCoursesText() = string(context, R.string.myresults_courses_filter_text)

    fun getFilterTestsText() = string(context, R.string.myresults_tests_filter_text)

    fun getFilterSurveysText() = string(context, R.string.myresults_surveys_filter_text)

    fun getFilterLearningProgramsText() =
        string(context, R.string.myresults_learning_journeys_filter_text)

    fun getKpiNothingYetText() = string(context, R.string.myresults_kpi_nothing_yet_text)

    /**
     * The plural resource comes from the com.elberex.learning_programs R class rather than this
     * module's R, so it must exist in that module.
     */
    fun getPointsText(points: Int) =
        context.quantityString(
            com.elberex.learning_programs.R.plurals.common_point_number_text,
            points,
            points
        )

    fun getAllText() = string(context, R.string.common_all_text)
}
