/*
 * Works in two calls that must come in order: getTest picks the attempt and keeps its results in a
 * field, and getAnswers reads that field to build one McqQuestion per stored result. Each built
 * question holds an optional image preview, then either one comment answer for an open question or
 * one toggle answer per option.
 */
package com.elberex.attestation.screens.tests.answers

import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.finaltest.data.common.UserResults
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * Reads a finished test and the user's answers of its best or last attempt.
 */
class TestAnswersInteractor @Inject constructor(
    private val testProvider: TestProvider,
    private val statisticProvider: TestStatisticProvider,
) : Interactor() {

    /** The attempt chosen by the last getTest call. */
    private var results: List<UserResults> = emptyList()

    /**
     * A missing statistic is created; best reads userResults, otherwise lastUserResults, and a
     * null list becomes empty, so getAnswers then returns nothing.
     */
    fun getTest(id: Int, best: Boolean): Test<*> {
        val statistic = statisticProvider.getOrCreate(id)
        results = (if (best) statistic.userResults else statistic.lastUserResults) ?: emptyList()
        return testProvider.getObject(id)!!
    }

    /**
     * One question a stored answer, in the attempt's order, its options marked as the user picked them.
     */
    fun getAnswers(test: Test<*>): List<Question<*>> {
        // Results are matched by question id, and a result whose id is not among the test's
        // questions is skipped. The output follows the attempt's order, not the test's.
        val questions = test.questions.associateBy { it.id }
        return results.mapNotNull { result ->
            val question = questions[result.id] ?: return@mapNotNull null
            val items = ArrayList<Item>()
            question.image?.let { if (it.hasAnySize()) items.add(ImagePreview(it)) }
            // More than one correct option makes the question multi-choice at the McqQuestion
            // call: 2 correct gives true, 1 gives false, and open questions stay at 0.
            var correctCount = 0
            if (question.type == "open-question") {
                items.add(
                    CommentAnswer(
                        question.id, null, null, true, result.userComment, result.adminComment,
                        result.status == "success"
                    )
                )
            } else {
                question.options.forEach { option ->
                    if (option.isCorrect) correctCount++
                    val answer: ToggleAnswer = option.imageAnswer
                        ?.let { ImageAnswer(option.id, it, option.isCorrect) }
                        ?: McqAnswer(option.id, option.answer, option.isCorrect)
                    // An option is marked only when the attempt holds an answer with its id whose
                    // correct flag is true; an entry with that id but correct false leaves it
                    // unmarked.
                    answer.setSelected(result.userAnswers.any { it.id == option.id && it.correct })
                    items.add(answer)
                }
            }
            // Scores go along only when the user left a comment, otherwise null.
            McqQuestion(
                question.id, question.question, items, null, correctCount > 1,
                question.recommendation ?: "", if (result.userComment.isNotEmpty()) result.scores else null
            )
        }
    }
}
