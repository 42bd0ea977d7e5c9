/*
 * Suspending block that loads the material whose id is held in the presenter's arguments, through
 * the presenter's interactor. The scope it receives goes unused, and the result may be null.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial

import kotlinx.coroutines.CoroutineScope

internal class ProgramMaterialTestPresenterLoadTestLocalMaterialClosure1x1(private val presenter: ProgramMaterialTestPresenter) : suspend (CoroutineScope) -> LearningProgramMaterial? {
    override suspend fun invoke(coroutineScope: CoroutineScope): LearningProgramMaterial? {
        return presenter.interactor.getMaterial(presenter.arguments.materialId)
    }
}
