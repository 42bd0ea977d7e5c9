package com.elberex.learningprograms.screens.video

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.CoroutineScope

internal class ProgramVideoPresenterReloadDataMaterialClosure1x1(
    private val presenter: ProgramVideoPresenter
) : suspend (CoroutineScope) -> ComponentData? {
    /**
     * Null when the interactor returns no material for this id.
     */
    override suspend fun invoke(scope: CoroutineScope): ComponentData? =
        presenter.interactor.getMaterial(presenter.arguments.materialId)
}
