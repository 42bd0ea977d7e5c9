/*
 * Failure callback that ignores the Throwable's details and calls the presenter's onReceiveFailed
 * for any error.
 */
package com.elberex.info.screens.details

internal class InfoMaterialDetailsPresenterReceiveDataClosure1x2(
    private val presenter: InfoMaterialDetailsPresenter,
) : suspend (Throwable) -> Unit {
    override suspend fun invoke(e: Throwable) {
        presenter.onReceiveFailed()
    }
}
