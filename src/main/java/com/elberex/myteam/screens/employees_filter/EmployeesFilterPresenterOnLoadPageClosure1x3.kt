package com.elberex.myteam.screens.employees_filter

import com.elberex.core.services.OnLoadPageFinishCallback

import retrofit2.HttpException

class EmployeesFilterPresenterOnLoadPageClosure1x3(
    private val presenter: EmployeesFilterPresenter,
    private val onLoadCallback: OnLoadPageFinishCallback
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(error: Throwable) {
        // Only HTTP errors stop the progress and report a page error; any other error leaves the
        // loader waiting.
        if (error is HttpException) {
            presenter.view.fadeOutProgress()
            presenter.view.showNetworkError()
            onLoadCallback.onLoadPageError()
        }
    }
}
