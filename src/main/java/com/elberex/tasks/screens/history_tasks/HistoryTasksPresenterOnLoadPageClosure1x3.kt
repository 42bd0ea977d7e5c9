/*
 * Handles a failed page load by printing the trace, reporting the error to the load callback, then
 * showing a network error and an empty list.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.core.services.OnLoadPageFinishCallback

internal class HistoryTasksPresenterOnLoadPageClosure1x3(
        private val onLoadCallback: OnLoadPageFinishCallback,
        private val presenter: HistoryTasksPresenter
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(e: Throwable) {
        e.printStackTrace()
        onLoadCallback.onLoadPageError()
        presenter.view.showNetworkError()
        presenter.view.setData(emptyList())
    }

}
