package com.elberex.learningprograms.screens.video

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.CoroutineScope

internal class ProgramVideoPresenterReloadDataMaterialClosure1x1(
    private val presenter: ProgramVideoPresenter
) : suspend (CoroutineScope) -> ComponentData {
    /**
     * The material's components; empty when the interactor finds no material for this id.
     */
    override suspend fun invoke(scope: CoroutineScope): ComponentData =
        presenter.interactor.getMaterial(presenter.arguments.materialId)
}
