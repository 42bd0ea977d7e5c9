package com.elberex.finaltest.screens.common_test

import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.TestCommon
import com.elberex.screens.types.base.interactor.Interactor

/**
 * The data side of taking a test: the test with its questions, the attempt, and the end of the
 * session that turns the answers into the test's statistic.
 */
abstract class CommonTestInteractor : Interactor() {

    abstract fun getTest(testId: Int): TestCommon

    /**
     * The number of the attempt now starting.
     */
    abstract fun incrementTurnsCount(testID: Int): Int

    abstract fun startSession(testID: Int)

    /**
     * Ends the session once however often it is asked (a finish and the time running out may both
     * ask); [listener] hears when it has ended.
     */
    abstract fun endSessionOnce(
        save: Boolean,
        test: TestCommon,
        userAnswers: Map<Int, List<McqOptionItem>>,
        currentTurn: Int,
        listener: OnEndSessionListener
    )

    /**
     * Scores the answers given ([userAnswers] by question id) and stores them as the test's result.
     */
    abstract fun endSession(test: TestCommon, userAnswers: Map<Int, List<McqOptionItem>>, currentTurn: Int)
}
