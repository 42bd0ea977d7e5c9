/*
 * Suspend error callback that clears the presenter's source list, reports a connection error and
 * gives the view an empty list.
 */
package com.elberex.myteam.screens.employees

internal class EmployeesPresenterOnRefreshClosure1x3(
    private val presenter: EmployeesPresenter
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(error: Throwable) {
        presenter.source.clear()
        presenter.view.showConnectionError()
        presenter.view.setData(listOf())
    }
}
