/*
 * Suspending block that reads the material for the id in the presenter's arguments from the
 * presenter's interactor. It ignores its scope and may return null.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial

import kotlinx.coroutines.CoroutineScope

internal class ProgramMaterialTestPresenterOnInterruptMaterialClosure1x1(
    private val presenter: ProgramMaterialTestPresenter
) : suspend (CoroutineScope) -> LearningProgramMaterial? {
    override suspend fun invoke(coroutineScope: CoroutineScope): LearningProgramMaterial? {
        return presenter.interactor.getMaterial(presenter.arguments.materialId)
    }
}
