/*
 * Suspend block that first clears the presenter's new flag and then adds a view date.
 */
package com.elberex.info.screens.details

import kotlinx.coroutines.CoroutineScope

internal class InfoMaterialDetailsPresenterOnViewDocumentClickClosure1x1x1(
    private val presenter: InfoMaterialDetailsPresenter,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.clearIsNew()
        presenter.addViewDate()
    }
}
