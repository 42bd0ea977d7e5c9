/*
 * Suspending loader that fetches the stored statistic for one material id through the interactor,
 * for use when the test dialog is shown.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import kotlinx.coroutines.CoroutineScope

class LearningProgramDetailsPresenterShowTestDialogClosure1x1(
    private val presenter: LearningProgramDetailsPresenter,
    private val materialId: Int
) : suspend (CoroutineScope) -> LearningProgramMaterialStatistic? {

    override suspend fun invoke(scope: CoroutineScope): LearningProgramMaterialStatistic? {
        // A null result, meaning no statistic, is passed through to the caller.
        return presenter.interactor.getStatistic(materialId)
    }
}
