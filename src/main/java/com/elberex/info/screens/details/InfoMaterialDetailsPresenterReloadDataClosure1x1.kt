/*
 * Suspend loader that fetches a material through the interactor by the id in the presenter's
 * arguments.
 */
package com.elberex.info.screens.details

import com.elberex.info.data.local.InfoMaterial
import kotlinx.coroutines.CoroutineScope

internal class InfoMaterialDetailsPresenterReloadDataClosure1x1(
    private val presenter: InfoMaterialDetailsPresenter,
) : suspend (CoroutineScope) -> InfoMaterial? {
    /**
     * A null result, when no material has that id, is returned unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): InfoMaterial? =
        presenter.interactor.getMaterialById(presenter.arguments.materialId)
}
