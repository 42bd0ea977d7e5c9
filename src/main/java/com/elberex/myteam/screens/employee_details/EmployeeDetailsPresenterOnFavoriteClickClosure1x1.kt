/*
 * Sends the interactor a favorite update for the given employee profile and manager, run as a
 * suspend function whose coroutine scope is unused.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.user.Chief
import com.elberex.core.view.results_widget.ProfileWidgetData
import kotlinx.coroutines.CoroutineScope

internal class EmployeeDetailsPresenterOnFavoriteClickClosure1x1(
    private val presenter: EmployeeDetailsPresenter,
    private val employeeProfile: ProfileWidgetData,
    private val employeeManager: Chief
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Null manager email or name become empty strings; the flag is true only when the
        // signed-in user's id equals the argument manager id, e.g. 7 and 7.
        presenter.interactor.setIsFavorite(
            employeeProfile.id,
            employeeProfile.name,
            Image(employeeProfile.avatar),
            employeeManager.email.orEmpty(),
            employeeManager.name.orEmpty(),
            presenter.userStorage.user.id == presenter.arguments.managerId,
            presenter.isFavorite
        )
    }
}
