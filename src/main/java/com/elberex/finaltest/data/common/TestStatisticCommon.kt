/*
 * Per-test progress row stored through ORMLite: the current attempt, scores, completion flag, a
 * changed flag, a certificate and the user's answers, with answer lists stored as serialized
 * blobs. addLastUserResults records the latest attempt from the UI's option map.
 * getLastFinalTestCompletionScore scores that record against a TestCommon. canImprove decides from
 * userScores and the test settings whether another attempt is worthwhile. Equality uses id alone.
 */
package com.elberex.finaltest.data.common

import com.elberex.core.data.Certificate
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import java.util.LinkedList

open class TestStatisticCommon {

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var currentTurn: Int = 0//текущая попытка

    @DatabaseField
    var userScores: Int = 0 //набранные баллы

    @DatabaseField
    var lastUserScores: Int = 0 //набранные баллы

    @DatabaseField
    var completed: Int = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var userResults: LinkedList<UserResults>? = null //список ответов пользователя

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var lastUserResults = LinkedList<UserResults>()

    @DatabaseField(columnName = CHANGED_COLUMN_NAME)
    var changed: Boolean = false

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var certificate: Certificate? = null

    /**
     * Builds one UserResults per question in the questions' order and replaces lastUserResults.
     * Questions present in the map take the user's options; missing ones get an all-unselected
     * entry from the question's own options.
     */
    fun addLastUserResults(questions: LinkedList<QuestionCommon>, questionsOptions: Map<Int, List<McqOptionItem>>) {
        val lastResults = LinkedList<UserResults>()
        for (i in questions.indices) {
            val question = questions[i]
            if (questionsOptions.containsKey(question.id)) {
                lastResults.add(UserResults(question.id, questionsOptions[question.id] ?: emptyList()))
            } else {
                lastResults.add(UserResults(question))
            }
        }
        lastUserResults = lastResults
    }

    /**
     * Sums the 0/1 score of each stored result. A result whose id no longer matches a question in
     * previousTest gets null and so scores 0.
     */
    fun getLastFinalTestCompletionScore(previousTest: TestCommon): Int {
        var score = 0
        for (result in lastUserResults) {
            //баллы за вопрос: 1 - вопрос выполнен, 0 - не выполнен
            val questionScore = result.getQuestionCompletionScore(previousTest.getQuestion(result.id))
            score += questionScore
        }
        return score
    }

    /**
     * Requires at least one question and 0 < currentTurn < turnsCount, and expects testSettings to
     * be non-null. The percentage is truncated: 7 points of 4 questions × 5 = 20 is 35%, so
     * improvement is allowed only if percentGood exceeds 35.
     */
    fun canImprove(testCommon: TestCommon?): Boolean {
        if (testCommon?.questions != null && testCommon.questions.size > 0 &&
            currentTurn < testCommon.turnsCount && currentTurn > 0) {
            val maxScoreTest: Int = testCommon.questions.size * testCommon.scores
            val percent = (userScores.toFloat() / maxScoreTest * 100).toInt()
            return percent < testCommon.testSettings!!.percentGood &&
                    currentTurn < testCommon.turnsCount
        }
        return false
    }

    companion object {

        const val COLUMN_ID = "id"
        const val CHANGED_COLUMN_NAME = "changed"
    }

    /**
     * Matches on id alone, so two statistics for the same test compare equal even if their scores
     * differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is TestStatisticCommon) return false
        return this.id == other.id
    }
}
