/*
 * Receives a loaded user count and shows it on the count button. The button is disabled when the
 * count is 0 and enabled for any other value.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.core.services.repository.Source

class EmployeesFilterPresenterInvalidateUserCountClosure1x2(
    private val presenter: EmployeesFilterPresenter
) : suspend (Int, Source) -> Unit {

    override suspend fun invoke(count: Int, source: Source) {
        presenter.view.showUserCountButtonProgress()
        presenter.view.setUserCountButtonValue(count)
        // A count of 0 leaves nothing to show, so the button cannot be pressed. Any other count,
        // including a negative one, enables it.
        if (count == 0) presenter.view.setUserCountButtonDisabled()
        else presenter.view.setUserCountButtonEnabled()
    }
}
