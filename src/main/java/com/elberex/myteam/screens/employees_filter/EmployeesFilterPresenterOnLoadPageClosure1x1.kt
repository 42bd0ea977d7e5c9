/*
 * Supplies the loader for one page of filter components for the employees filter screen. It
 * delegates to the interactor with this page number and the presenter's current manager, group and
 * search values.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

class EmployeesFilterPresenterOnLoadPageClosure1x1(
    private val presenter: EmployeesFilterPresenter,
    private val page: Int
) : suspend (EmitListener<List<ComponentData>>) -> List<ComponentData> {

    override suspend fun invoke(listener: EmitListener<List<ComponentData>>): List<ComponentData> {
        // The presenter's fields are read each time the loader runs, not when this object is
        // built. A later search query or manager change therefore applies to the next load.
        return presenter.interactor.getFilters(
            page,
            presenter.managerId,
            presenter.arguments.groupId,
            presenter.arguments.groupType,
            presenter.searchQuery
        )
    }
}
