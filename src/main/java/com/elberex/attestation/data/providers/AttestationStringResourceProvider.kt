/*
 * Turns attestation screen labels into localized text from the given Context, resolving each call
 * on demand so nothing is cached between calls. Fixed labels go through the shared string helper,
 * though two call context.getString directly. Counted labels go through quantityString, taking
 * resources from either this module's R or the core module's R.
 */
package com.elberex.attestation.data.providers

import android.content.Context
import com.elberex.attestation.R
import com.elberex.core.quantityString
import com.elberex.core.string

class AttestationStringResourceProvider(private val context: Context) {

    /**
     * A getter rather than a stored value, so the text is looked up again on every read.
     */
    val openQuestionHint
        get() = string(context, R.string.tests_your_answer_placeholder_text)

    val openQuestionDescription
        get() = string(context, R.string.tests_more_points_for_open_question_hint_text)

    fun getQustionsCountDescription(questionCount: Int): String {
        return quantityString(context, com.elberex.core.R.plurals.common_details_question_count, questionCount, questionCount)
    }

    /**
     * turns is passed both before and after currentTurn, so turns = 3 and currentTurn = 1 give
     * quantityString the values 3, 1, 3.
     */
    fun getAttemptFromDescription(turns: Int, currentTurn: Int): String {
        return quantityString(context, com.elberex.core.R.plurals.common_d_from_d_attempts_text, turns, currentTurn, turns)
    }

    /**
     * Same layout as the attempts text: count both leads and closes the values, so count = 10 and
     * value = 7 pass 10, 7, 10.
     */
    fun getPointsCountString(count: Int, value: Int): String = quantityString(context, R.plurals.common_point_number_fraction_column_text, count, value, count)

    fun getTurnsCountString(count: Int, value: Int) = quantityString(context, R.plurals.tests_details_turn_count, count, value, count)

    fun getScoresFromDescription(maxScores: Int, userScore: Int): String = quantityString(context, com.elberex.core.R.plurals.common_d_from_d_points_text, maxScores, userScore, maxScores)

    fun getTestCheckedText(): String = context.getString(com.elberex.core.R.string.common_test_results_under_check_text)

    /**
     * Only count is passed here, with nothing after it, unlike the counted texts above.
     */
    fun getNewTestCompetency(count: Int) = quantityString(context, R.plurals.common_new_test_available_text, count)

    fun getTestCompetencyPassed(count: Int) = quantityString(context, R.plurals.common_test_passed_text, count)

    fun getIsRatingString() = context.getString(R.string.common_rating_in_rating_text)

    fun getOnCheckingString() = string(context, R.string.common_under_check_status_text)

    fun getLockString() = string(context, R.string.lj_closed_status_text)

    fun getQuestionsCountString(questionCount: Int): String = quantityString(context, R.plurals.tests_details_question_count, questionCount, questionCount)

    fun getOneAnswerText() = string(context, R.string.common_test_question_choose_the_only_answer)

    fun getMultipleAnswersText() = string(context, R.string.common_text_choose_one_or_more_answer_variants_text)

    fun getOpenQuestionText() = string(context, R.string.tests_test_question_open_answer)

    fun getQuestionsString(): String {
        return string(context, R.string.common_questions_hint_text)
    }

    fun getCommentTitle(): String {
        return string(context, R.string.tests_interview_question_comment_section_hint_text)
    }

    fun getCommentHint(): String {
        return string(context, R.string.tests_interview_comment_hint)
    }
}
