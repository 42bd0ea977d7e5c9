/*
 * Wraps a material lookup by a fixed id as a suspend function of a coroutine scope, so a coroutine
 * builder can run it.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import kotlinx.coroutines.CoroutineScope

internal class LearningProgramDetailsPresenterShowTestDialogMaterialClosure1x1(
    private val presenter: LearningProgramDetailsPresenter,
    private val materialId: Int
) : suspend (CoroutineScope) -> LearningProgramMaterial? {

    override suspend fun invoke(scope: CoroutineScope): LearningProgramMaterial? {
        // A null from the interactor reaches the caller unchanged.
        return presenter.interactor.getMaterial(materialId)
    }

}
