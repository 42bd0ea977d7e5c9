/*
 * Error handler that shows the view's no-network toast for any Throwable, not only network
 * failures.
 */
package com.elberex.info.screens.details

internal class InfoMaterialDetailsPresenterOpenExternalFileClosure1x3(
    private val presenter: InfoMaterialDetailsPresenter,
) : suspend (Throwable) -> Unit {
    override suspend fun invoke(e: Throwable) {
        presenter.view.showNoNetworkToast()
    }
}
