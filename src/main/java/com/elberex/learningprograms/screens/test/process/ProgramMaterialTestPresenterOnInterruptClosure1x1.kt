/*
 * Suspending block that clears the answers on the given questions and then ends the session for
 * the presenter's attempt. It returns the statistic that the interactor produces.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.certification.data.Question
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic

import kotlinx.coroutines.CoroutineScope

internal class ProgramMaterialTestPresenterOnInterruptClosure1x1(
    private val presenter: ProgramMaterialTestPresenter,
    private val material: LearningProgramMaterial?,
    private val items: List<Question<*>>
) : suspend (CoroutineScope) -> LearningProgramMaterialStatistic {
    override suspend fun invoke(coroutineScope: CoroutineScope): LearningProgramMaterialStatistic {
        // This runs first, so endSession receives the questions after uncheckAnswers has already
        // run on them.
        presenter.uncheckAnswers(items)
        // A null material throws here, after the answers have already been cleared.
        return presenter.interactor.endSession(presenter.attempt, material!!, items)
    }
}
