package com.elberex.tasks.screens.history_tasks

internal class HistoryTasksPresenterOnRefreshClosure1x2(
        private val presenter: HistoryTasksPresenter
) : suspend () -> Unit {

    /**
     * The page counter is reset before the base refresh, so loading restarts from the first page.
     */
    override suspend fun invoke() {
        presenter.view.resetPage()
        // runs the base class refresh, not the presenter's own override
        presenter.superOnRefresh()
    }

}
