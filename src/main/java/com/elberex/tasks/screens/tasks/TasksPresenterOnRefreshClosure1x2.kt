package com.elberex.tasks.screens.tasks

internal class TasksPresenterOnRefreshClosure1x2(
    private val presenter: TasksPresenter
) : suspend () -> Unit {
    /**
     * Resetting the page first makes the base refresh reload from the first page instead of
     * continuing pagination.
     */
    override suspend fun invoke() {
        presenter.view.resetPage()
        // runs the base class refresh, not TasksPresenter's own override
        presenter.superOnRefresh()
    }
}
