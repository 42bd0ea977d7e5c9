/*
 * Holds the question list and options for a certification run; every option has a default, so a
 * bare constructor gives no questions, a zero timer and visible answers.
 */
package com.elberex.certification.data

class CertificationSettings(
    val questions: List<Question<*>> = emptyList(),
    val isRandomQuestions: Boolean = false,
    val timer: Int = 0,
    val showAnswers: Boolean = false,
    val answerVisibility: AnswerVisibility = AnswerVisibility.Visible,
    val canSkipQuestions: Boolean = false,
    val showRecommendations: Boolean = false
) {

    enum class AnswerVisibility {
        Hidden, OnlyFailed, Visible
    }

}
