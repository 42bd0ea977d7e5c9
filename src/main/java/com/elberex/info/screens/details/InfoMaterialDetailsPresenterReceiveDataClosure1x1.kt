/*
 * Parameterless suspend callback that forwards a successful receive to the presenter's
 * onReceiveSuccess.
 */
package com.elberex.info.screens.details

internal class InfoMaterialDetailsPresenterReceiveDataClosure1x1(
    private val presenter: InfoMaterialDetailsPresenter,
) : suspend () -> Unit {
    override suspend fun invoke() {
        presenter.onReceiveSuccess()
    }
}
