/*
 * Keeps one user's progress on a test as an ORMLite row and builds it from a server statistic DTO.
 * The DTO constructor copies the scalar fields and converts the DTO's answers. When justUpdate is
 * set, it reorders them to follow oldResults, which also become lastUserResults.
 * addLastUserResults replaces lastUserResults with one fresh entry per question.
 * getLastTestCompletionScore and hasOpenQuestionAnswers read that list, and the score method
 * throws if it is null. canImprove decides from turns and the score percentage whether another
 * attempt could raise the result.
 */
package com.elberex.attestation.data.db.test_statistic

import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.db.tests.TestQuestion
import com.elberex.attestation.data.dto.statistic.StatisticItemDTO
import com.elberex.core.data.Certificate
import com.elberex.core.data.common.TestSettings
import com.elberex.core.data.db.DatabaseAutoMigration
import com.elberex.core.utils.StringUtils
import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.TestCommon
import com.elberex.finaltest.data.common.TestStatisticCommon
import com.elberex.finaltest.data.common.UserResults
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.LinkedList

/**
 * Статистика теста, который проходит текущий пользователь
 */
@DatabaseTable(tableName = "test_statistics")
@DatabaseAutoMigration
class TestStatistic : TestStatisticCommon {

    constructor()

    @DatabaseField
    var startTime: Long = 0

    @DatabaseField
    var timestamp: Long = 0

    @DatabaseField
    var isChecking: Boolean = false

    @DatabaseField
    var completeDate: Long = 0

    constructor(dto: StatisticItemDTO, oldResults: LinkedList<UserResults>?, justUpdate: Boolean) {
        id = dto.id ?: 0
        completed = dto.completed ?: 0
        userScores = dto.userScores ?: 0
        currentTurn = dto.currentTurn ?: 0
        startTime = dto.startTime ?: 0L
        timestamp = dto.timestamp ?: 0L
        // True only when the DTO value is exactly 1, so null or any other number gives false.
        isChecking = dto.isChecking == 1
        dto.certificate?.let { certificateDto ->
            certificate = Certificate(certificateDto, "tests", null, null)
        }
        userResults = LinkedList()
        lastUserResults = LinkedList()
        completeDate = dto.completeDate ?: 0L

        var userAnswers = dto.userResults?.let {
            UserResults.convertUserResultsList(it).toTypedArray()
        } ?: arrayOf()

        // With an empty oldResults every answer is kept. With a non-empty one, answers are kept in
        // oldResults order and the rest are dropped. Example: old ids [5, 2] and new ids [2, 3, 5]
        // give [5, 2].
        if (justUpdate) {
            // Keep only the answers that match the previous results, in their order
            val newAnswers: Array<UserResults?> = arrayOfNulls(userAnswers.size)
            var pos = 0
            if (oldResults != null) {
                if (oldResults.isEmpty()) {
                    userAnswers.indices.forEach { index ->
                        newAnswers[index] = userAnswers[index]
                    }
                } else {
                    oldResults.forEach { old ->
                        for (index in userAnswers.indices) {
                            // The break takes only the first answer with a matching id for each
                            // old entry.
                            if (userAnswers[index].id == old.id) {
                                newAnswers[pos] = userAnswers[index]
                                pos++
                                break
                            }
                        }
                    }
                }
            }
            userAnswers = newAnswers.filterNotNull().toTypedArray()
        }

        this.userResults?.addAll(userAnswers)

        // Stores the oldResults list reference itself, so later changes to that list show here.
        lastUserResults = oldResults ?: LinkedList()
    }

    fun addLastUserResults(questions: List<TestQuestion>, questionsOptions: Map<Int, List<McqOptionItem>>) {

        val items = LinkedList<UserResults>()

        // For an empty question list the range 0..-1 is empty and lastUserResults becomes an empty
        // list.
        for (i in 0..(questions.size - 1)) {
            val testQuestion = questions[i]

            // Options are looked up by question id, and a question without an entry is built from
            // the question alone.
            val options = questionsOptions.get(testQuestion.id)
            if (options != null) {
                items.add(UserResults(testQuestion.id, options))
            } else {
                items.add(UserResults(testQuestion))
            }
        }
        lastUserResults = items
    }

    fun getLastTestCompletionScore(test: TestCommon): Int {
        var scores = 0
        lastUserResults!!.forEach {
            scores += it.getQuestionCompletionScore(test.getQuestion(it.id))
        }

        return scores
    }


    /**
     * Метод проверки статистики на возможность улучшения результата.
     *
     * @param test     - текущий тест для проверки.
     * @param settings - настройки прохождения теста.
     * @return - `true` - если по результатам зоверешения теста есть потенциал улучшения.
     */
    fun canImprove(test: Test<*>, settings: TestSettings): Boolean {
        // There is nothing to improve before any attempt or once every allowed turn is used.
        if (currentTurn == 0 || currentTurn.equals(test.turnsCount)) {
            return false
        }

        val maxScore = test.scores * test.questionCount

        // Example: scores 2 and questionCount 10 give maxScore 20, and userScores 13 gives 65
        // percent.
        val currentTestGood = (userScores.toFloat() / maxScore * 100).toInt()

        // The test's own percentGood takes priority over the global settings.
        val settingsGood = (test.testSettings?.percentGood ?: settings.percentGood)

        if (currentTestGood < settingsGood) {
            if (currentTurn < test.turnsCount) {
                return true
            }
        }
        return false
    }

    fun hasOpenQuestionAnswers(): Boolean {
        lastUserResults?.forEach {
            // Any entry with a non-empty comment counts as an open-question answer.
            if (!StringUtils.isEmpty(it.userComment)) {
                return true
            }
        }
        return false
    }
}
