/*
 * Checks the answer rules of both question kinds. The test changes state on answer objects it
 * still holds after passing them into the question, so each assertion reads the current state
 * through the question.
 */
package com.elberex.certification

import com.elberex.certification.data.DndQuestion
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.certification.data.answers.McqAnswer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class QuestionRulesTest {

    @Test
    fun mcqQuestionIsCorrectOnlyWhenSelectionMatchesEveryVariant() {
        val right = McqAnswer(1, "right", true)
        val wrong = McqAnswer(2, "wrong", false)
        val question = McqQuestion(10, "Q", listOf(right, wrong), false)
        assertFalse(question.isAnswered())

        // With only the wrong variant selected, the question counts as answered but not correct.
        // Answered needs some selection, while correct needs every variant's selection to match
        // its flag.
        wrong.setSelected(true)
        assertTrue(question.isAnswered())
        assertFalse(question.isCorrect())

        wrong.setSelected(false)
        right.setSelected(true)
        assertTrue(question.isCorrect())
    }

    @Test
    fun dndQuestionNeedsEveryItemAnswered() {
        val first = DndAnswer(1, "a", "A")
        val second = DndAnswer(2, "b", "B")
        val question = DndQuestion(10, "Q", null, listOf(first, second))
        first.userAnswer = "A"
        assertFalse(question.isAnswered())
        // Both items now hold "A", so the question is answered. It is still not correct, because
        // the second item expects "B".
        second.userAnswer = "A"
        assertTrue(question.isAnswered())
        assertFalse(question.isCorrect())
    }
}
