/*
 * Suspend callback that fades out progress, but only once the presenter's screen is constructed.
 */
package com.elberex.myteam.screens.employees

internal class EmployeesPresenterOnRefreshClosure1x4(
    private val presenter: EmployeesPresenter
) : suspend () -> Unit {

    override suspend fun invoke() {
        if (presenter.screen.isConstructed) {
            presenter.view.fadeOutProgress()
        }
    }
}
