package com.elberex.myteam.screens.reports

// Refresh failure handler: shows the network error and fills the list with stub items.
internal class ReportsPresenterOnRefreshClosure2x4(
    private val presenter: ReportsPresenter
) : suspend (Throwable) -> Unit {

    /**
     * The error is shown first, then stub items for the same arguments id replace the list so it
     * is not left empty.
     */
    override suspend fun invoke(e: Throwable) {
        presenter.view.showNetworkError()
        presenter.view.setData(presenter.interactor.getEmptyStubItems(presenter.arguments.id))
    }
}
