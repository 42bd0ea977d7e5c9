/*
 * Suspend callback, built with a filter name and controller, that saves the controller's current
 * arguments under that name through the interactor, then clears the presenter's last widget
 * filter.
 */
package com.elberex.myteam.screens.employees

import com.elberex.core.data.ComponentData
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.services.repository.EmitListener

internal class EmployeesPresenterShowedClosure1x1x1x1(
    private val presenter: EmployeesPresenter,
    private val filterName: String,
    private val controller: FilterController<ComponentData>
) : suspend (EmitListener<Unit>) -> Unit {

    override suspend fun invoke(listener: EmitListener<Unit>) {
        presenter.interactor.saveFilter(filterName, controller.arguments)
        presenter.lastWidgetFilter = null
    }
}
