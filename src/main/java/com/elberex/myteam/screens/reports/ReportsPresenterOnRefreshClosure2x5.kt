package com.elberex.myteam.screens.reports

// Final step of a refresh: hides the progress indicator.
internal class ReportsPresenterOnRefreshClosure2x5(
    private val presenter: ReportsPresenter
) : suspend () -> Unit {

    /**
     * Runs after a refresh ends, so the progress fade-out happens whether the load succeeded or
     * failed.
     */
    override suspend fun invoke() {
        presenter.view.fadeOutProgress()
    }
}
