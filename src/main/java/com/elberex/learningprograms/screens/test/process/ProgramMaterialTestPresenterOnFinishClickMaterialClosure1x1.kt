/*
 * Suspending block that fetches the material named by the presenter's arguments via the
 * presenter's interactor. It returns the interactor's result as is, so null passes through to the
 * caller.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial

import kotlinx.coroutines.CoroutineScope

internal class ProgramMaterialTestPresenterOnFinishClickMaterialClosure1x1(
    private val presenter: ProgramMaterialTestPresenter
) : suspend (CoroutineScope) -> LearningProgramMaterial? {
    override suspend fun invoke(coroutineScope: CoroutineScope): LearningProgramMaterial? {
        return presenter.interactor.getMaterial(presenter.arguments.materialId)
    }
}
