/*
 * Suspending block that ends the session by passing the presenter's attempt, the captured material
 * and the question list to the interactor's endSession, and returns the statistic it produces.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.certification.data.Question
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic

import kotlinx.coroutines.CoroutineScope

internal class ProgramMaterialTestPresenterOnFinishClickStatisticClosure1x1(private val presenter: ProgramMaterialTestPresenter, private val material: LearningProgramMaterial?, private val items: List<Question<*>>) : suspend (CoroutineScope) -> LearningProgramMaterialStatistic {
    override suspend fun invoke(coroutineScope: CoroutineScope): LearningProgramMaterialStatistic {
        // The material must be non-null; a null material throws before endSession is reached.
        return presenter.interactor.endSession(presenter.attempt, material!!, items)
    }
}
