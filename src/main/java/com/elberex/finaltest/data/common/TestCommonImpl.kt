/*
 * Test definition stored as an ORMLite row. Scalar settings map to plain columns, while the
 * question list and TestSettings are stored as serialized blobs. The TestCommon getters return
 * these fields directly. The remaining methods walk the questions to check completion, look up a
 * question by id, detect images and total the maximum score.
 */
package com.elberex.finaltest.data.common

import com.elberex.core.data.common.TestSettings
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import java.util.LinkedList

open class TestCommonImpl : TestCommon {

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var idTest: Int = 0 //id test

    @DatabaseField(columnName = "turnsCount")
    var turnsCountTest: Int = 0 //количество попыток

    @DatabaseField(columnName = "timeLimit")
    protected var timeLimitTest: Int = 0 //ограничение по времени

    @DatabaseField(columnName = "scores")
    protected var scoresTest: Int = 0 //баллы теста

    /**
     * Serialized as a whole, so QuestionCommon and everything it holds must be Serializable for
     * the row to be written.
     */
    @DatabaseField(columnName = "questions", dataType = DataType.SERIALIZABLE)
    protected var questionsTest = LinkedList<QuestionCommon>() //вопросы теста

    @DatabaseField(columnName = "testSettings", dataType = DataType.SERIALIZABLE)
    protected var testSettingsCommon: TestSettings? = null

    /**
     * Compares counts only: if there are more questions than entries in the map, the result is
     * false, e.g. 3 questions with 2 entries. Otherwise every entry must have at least one
     * selected option. Map keys are not matched against question ids, and zero questions with an
     * empty map give true.
     */
    override fun isAllTestQuestionAnswered(questionsOptions: Map<Int, List<McqOptionItem>>): Boolean {
        if (questions.size > questionsOptions.size) {
            return false
        } else {
            for ((_, options) in questionsOptions) {
                var checkedOptionsCount = 0
                for (option in options) {
                    if (option.userAnswer) {
                        checkedOptionsCount++
                    }
                }
                if (checkedOptionsCount == 0) {
                    return false
                }
            }
            return true
        }
    }

    override fun getId(): Int {
        return idTest
    }

    override fun getTurnsCount(): Int {
        return turnsCountTest
    }

    override fun getTimeLimit(): Int {
        return timeLimitTest
    }

    override fun getScores(): Int {
        return scoresTest
    }

    override fun getQuestions(): LinkedList<QuestionCommon> {
        return questionsTest
    }

    /**
     * Linear scan that returns the first question with the id, or null if there is none.
     */
    override fun getQuestion(questionId: Int): QuestionCommon? {
        return questions.firstOrNull { it.id == questionId }
    }

    override fun getTestSettings(): TestSettings? {
        return testSettingsCommon
    }

    /**
     * True if any question image has some size or any option carries an imageAnswer; questions and
     * options are checked in order and the scan stops at the first hit.
     */
    override fun hasImages(): Boolean {
        for (question in questions) {
            if (question.image?.hasAnySize() == true) {
                return true
            }
            for (option in question.options) {
                if (option.imageAnswer != null) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Scores are per question, so the maximum is their product: 5 points times 10 questions gives
     * 50.
     */
    val fullScores: Int
        get() = scoresTest * questions.size

    companion object Columns {
        const val COLUMN_ID = "id"
    }
}
