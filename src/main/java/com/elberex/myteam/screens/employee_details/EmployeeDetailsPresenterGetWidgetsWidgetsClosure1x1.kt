/*
 * Wraps the interactor's widget request as a suspend function of a coroutine scope, which goes
 * unused; the employee and manager ids fixed at construction pass through unchanged.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.core.screens.profile.TabsWidgets
import kotlinx.coroutines.CoroutineScope

internal class EmployeeDetailsPresenterGetWidgetsWidgetsClosure1x1(
    private val presenter: EmployeeDetailsPresenter,
    private val id: Int,
    private val managerId: Int
) : suspend (CoroutineScope) -> TabsWidgets {

    override suspend fun invoke(scope: CoroutineScope): TabsWidgets {
        return presenter.interactor.getWidgets(id, managerId)
    }
}
