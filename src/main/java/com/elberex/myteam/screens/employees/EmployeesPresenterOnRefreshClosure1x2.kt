/*
 * Suspend callback that takes a component list, replaces the presenter's source list with it,
 * shows or hides the search and filter buttons by whether it is empty, then reapplies the current
 * search query.
 */
package com.elberex.myteam.screens.employees

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.Source

internal class EmployeesPresenterOnRefreshClosure1x2(
    private val presenter: EmployeesPresenter
) : suspend (List<ComponentData>, Source) -> Unit {

    override suspend fun invoke(list: List<ComponentData>, source: Source) {
        if (presenter.screen.isConstructed) {
            presenter.view.fadeInProgress()
        }
        presenter.source.clear()
        presenter.source.addAll(list)
        // An empty list also collapses any open search, so no search field is left expanded while
        // its button is hidden.
        if (presenter.source.isEmpty()) {
            presenter.view.collapseSearch()
            presenter.view.hideSearchButton()
            presenter.view.hideFilterButton()
        } else {
            presenter.view.showSearchButton()
            presenter.view.showFilterButton()
        }

        presenter.applyQuery(presenter.searchQuery)
    }
}
