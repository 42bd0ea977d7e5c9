/*
 * Runs one attestation test session: it loads a test with its questions and per-question option
 * lists, tracks turns and start time in the test's statistic, and on finishing scores the answers,
 * keeps the best result, marks the test as seen, may unlock the next level and starts a sync. The
 * volatile endedSession flag, checked under the instance lock, lets only the first endSessionOnce
 * call record results. Nothing here resets the flag, so one instance serves one session.
 * reloadTest runs a blocking sync on the IO dispatcher and reports its outcome to an emit
 * listener.
 */
package com.elberex.attestation.screens.tests.process

import com.elberex.attestation.data.beans.FullTest
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.core.services.time.TimeHandler
import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.Option
import com.elberex.finaltest.data.common.QuestionCommon
import com.elberex.finaltest.data.common.TestCommon
import com.elberex.finaltest.screens.common_test.CommonTestInteractor
import com.elberex.finaltest.screens.common_test.OnEndSessionListener

import java.util.LinkedHashMap
import java.util.LinkedList

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class AttestationInteractor @Inject constructor(
        private val testLevelProvider: TestLevelProvider,
        private val testProvider: TestProvider,
        private val testQuestionProvider: TestQuestionProvider,
        private val testStatisticProvider: TestStatisticProvider,
        private val testSettingsProvider: TestSettingsProvider,
        val synchronizationService: AttestationSynchronizationService,
        private val timeHandler: TimeHandler,
        @TestStrictMode private val strictMode: Boolean
) : CommonTestInteractor() {

    override fun getTest(testId: Int): FullTest {
        val test = testProvider.getObject(testId)
        val questions = testQuestionProvider.getQuestionsByTestID(testId)
                ?: LinkedList<QuestionCommon>()
        val options: LinkedHashMap<Int, LinkedList<Option>> = LinkedHashMap(questions.size)
        for (question in questions) {
            // Options are keyed by question id, so a repeated id keeps only the last question's
            // options.
            options[question.id] = LinkedList(question.options)
        }

        return FullTest(test, LinkedList<QuestionCommon>(questions), options)
    }

    fun getTestStatistic(testID: Int): TestStatistic {
        return testStatisticProvider.getObject(testID)
    }

    @Volatile
    private var endedSession = false

    /**
     * The sync callbacks are not suspending, so runBlocking bridges them into the listener.
     * onCompleted follows once syncBlocking returns, after either onSuccess or onError.
     */
    fun reloadTest(listener: EmitListener<Unit>) {
        runCoroutineWithEmitter(listener) {
            listener.onStart()

            withContext(Dispatchers.IO) {
                synchronizationService.syncBlocking(object : UpdateListener {
                    override fun onEndUpdate() {
                        runBlocking { listener.onSuccess(Unit, Source.NETWORK) }
                    }

                    override fun onError(e: Exception) {
                        runBlocking { listener.onError(e) }
                    }
                })
            }

            listener.onCompleted()
        }
    }

    /**
     * Always returns the stored turn plus one, but saves it only in strict mode. Otherwise a
     * stored turn of 2 yields 3 on every call.
     */
    override fun incrementTurnsCount(testID: Int): Int {
        val testStatistic = testStatisticProvider.getOrCreate(testID)
        val turn = testStatistic.currentTurn + 1

        if (strictMode) {
            testStatistic.currentTurn = turn
            testStatisticProvider.addObject(testStatistic)
        }

        return turn
    }

    override fun startSession(testID: Int) {
        // startTime is written only while it is still 0, so repeated starts keep the first
        // timestamp.
        testStatisticProvider.getOrCreate(testID)?.takeIf { it.startTime == 0L }?.let {
            it.startTime = timeHandler.time
            testStatisticProvider.addObject(it)
        }
    }

    @Synchronized
    override fun endSessionOnce(save: Boolean, test: TestCommon, userAnswers: Map<Int, List<McqOptionItem>>, currentTurn: Int, listener: OnEndSessionListener) {
        // A call with save false still sets the flag, so later calls neither save nor notify.
        if (!endedSession) {
            endedSession = true
            if (save) endSession(test, userAnswers, currentTurn)
            listener.onEndSession()
        }
    }

    override fun endSession(test: TestCommon, userAnswers: Map<Int, List<McqOptionItem>>, currentTurn: Int) {
        /* Calculate results
        * update test statistic
         */
        val testStatistic = testStatisticProvider.getOrCreate(test.id)

        testStatistic.addLastUserResults(test.questions, userAnswers)
        testStatistic.completed = 1
        val completionScore = testStatistic.getLastTestCompletionScore(test)
        testStatistic.lastUserScores = completionScore * test.scores
        testStatistic.completeDate = timeHandler.time
        // The best-score check reads the stored statistic again rather than the one being edited.
        // Because it uses >=, a tie replaces the best results with the latest ones. For example, a
        // completion score of 0.8 with 5 scores gives 4.0.
        if (completionScore * test.scores >= testStatisticProvider.getObject(test.id).userScores) {
            testStatistic.userResults = testStatistic.lastUserResults
            testStatistic.userScores = completionScore * test.scores
        }
        // The turn count is only ever raised, never lowered.
        if (testStatistic.currentTurn < currentTurn) {
            testStatistic.currentTurn = currentTurn
        }

        val newTest = testProvider.getObject(test.id)
        testStatistic.changed = true
        testStatistic.apply {
            // isChecking is derived from the freshly added answers before saving.
            isChecking = hasOpenQuestionAnswers()
            testStatisticProvider.addObject(this)
        }

        updateIsNew(newTest)
        updateLevelIsAvailable(newTest.levelId)

        // The empty listener makes this sync fire-and-forget.
        synchronizationService.sync(EmptyUpdateListener())
    }

    private fun updateLevelIsAvailable(levelID: Int) {
        // The level passes unless a test with a nonzero maximum and turns remaining scores below
        // percentGood. Tests with exhausted turns or a zero maximum are skipped. For example, 6 of
        // 8 scores is 75%, which blocks the level if percentGood is 80.
        var isAvailable = true
        for (test in testProvider.getListByLevelId(levelID)) {
            val statistic = testStatisticProvider.getOrCreate(test.id)
            val userScores = statistic.userScores
            val maxScores = (test.questionCount * test.scores).toFloat()
            val settings = testSettingsProvider.settings.merge(test.testSettings)
            if (maxScores != 0f &&
                statistic.currentTurn < test.turnsCount) {
                val percent = userScores / maxScores * 100
                if (percent < settings.percentGood) {
                    isAvailable = false
                    break
                }
            }
        }
        val levels = testLevelProvider.listOrdered
        // The loop stops before the last index, so the final level has no successor to unlock. A
        // level that is already available is left untouched, so availability is never revoked
        // here.
        for (i in 0 until levels.size - 1) {
            if (levels[i].id == levelID) {
                val level = levels[i + 1]
                if (!level.isAvailable) {
                    level.isAvailable = isAvailable
                    testLevelProvider.addObject(level)
                    break
                }
            }
        }
    }

    private fun updateIsNew(test: Test<*>) {
        test.isNew = false
        testProvider.addObject(test)
    }
}
