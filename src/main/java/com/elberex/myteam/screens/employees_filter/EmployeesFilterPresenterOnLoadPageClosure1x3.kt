package com.elberex.myteam.screens.employees_filter

import com.elberex.core.services.OnLoadPageFinishCallback

import java.util.concurrent.CancellationException

class EmployeesFilterPresenterOnLoadPageClosure1x3(
    private val presenter: EmployeesFilterPresenter,
    private val onLoadCallback: OnLoadPageFinishCallback
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(error: Throwable) {
        // A load cancelled for a newer page or level reports nothing; any other error stops the
        // progress and reports a page error.
        if (error !is CancellationException) {
            presenter.view.fadeOutProgress()
            presenter.view.showNetworkError()
            onLoadCallback.onLoadPageError()
        }
    }
}
