/*
 * Builds question 5 with option 1 correct and option 2 not. Each option's AnswerDTO is parsed from
 * JSON with correct given as the string "1" or "0". The test scores two sets of picks and a null
 * question.
 */
package com.elberex.finaltest

import com.elberex.core.data.learn.AnswerDTO
import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.OptionImpl
import com.elberex.finaltest.data.common.QuestionCommonImpl
import com.elberex.finaltest.data.common.UserResults
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.LinkedList

class UserResultsTest {

    private fun option(id: Int, correct: Boolean) = OptionImpl(
        Gson().fromJson("{\"id\":$id,\"correct\":\"${if (correct) 1 else 0}\"}", AnswerDTO::class.java)
            .apply { mcqAnswer = "option $id" })

    private val question = QuestionCommonImpl().apply {
        id = 5
        options = LinkedList(listOf(option(1, true), option(2, false)))
    }

    @Test
    fun questionScoresOneOnlyWhenEveryPickMatchesTheOptions() {
        // The two lists differ only in the last argument of the first item: it matches option 1's
        // correctness in right and not in missed, giving 1 and 0.
        val right = UserResults(5, listOf(McqOptionItem(null, "1", true, 1, true), McqOptionItem(null, "2", false, 2, false)))
        val missed = UserResults(5, listOf(McqOptionItem(null, "1", true, 1, false), McqOptionItem(null, "2", false, 2, false)))
        assertEquals(1, right.getQuestionCompletionScore(question))
        assertEquals(0, missed.getQuestionCompletionScore(question))
        // With no question, the score is 0 rather than a failure.
        assertEquals(0, right.getQuestionCompletionScore(null))
    }
}
