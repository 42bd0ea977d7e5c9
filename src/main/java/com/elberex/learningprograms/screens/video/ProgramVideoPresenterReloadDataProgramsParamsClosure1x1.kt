/*
 * Fetches the LearningProgram parameters for the presenter's program id through the interactor,
 * passing on its nullable result as is.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.learningprograms.data.db.tables.LearningProgram
import kotlinx.coroutines.CoroutineScope

internal class ProgramVideoPresenterReloadDataProgramsParamsClosure1x1(
    private val presenter: ProgramVideoPresenter
) : suspend (CoroutineScope) -> LearningProgram? {
    override suspend fun invoke(scope: CoroutineScope): LearningProgram? =
        presenter.interactor.getProgramParams(presenter.arguments.programId)
}
