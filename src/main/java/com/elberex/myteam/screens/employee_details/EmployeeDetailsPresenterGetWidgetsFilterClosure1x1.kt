/*
 * Implements a suspend function over a coroutine scope, which it never uses, that yields a
 * nullable user filter from the presenter's interactor, choosing by the presenter's changed flag.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.myteam.services.dtos.filter.UserFilterDto
import kotlinx.coroutines.CoroutineScope

// Saves the filter when it has changed, otherwise loads the stored one
internal class EmployeeDetailsPresenterGetWidgetsFilterClosure1x1(
    private val presenter: EmployeeDetailsPresenter
) : suspend (CoroutineScope) -> UserFilterDto? {

    override suspend fun invoke(scope: CoroutineScope): UserFilterDto? {
        return if (presenter.isFilterChanged) {
            // Cleared before the save runs, so later calls load stored filters until the flag is
            // set again, even if this save throws.
            presenter.isFilterChanged = false
            presenter.interactor.saveFilter(presenter.filterController.arguments)
        } else {
            presenter.interactor.getFilters()
        }
    }
}
