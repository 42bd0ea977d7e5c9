/*
 * Suspend block loading the employee list for the stored user's id through the interactor; the
 * user is read on each invocation, not at construction.
 */
package com.elberex.profile.screens.profile

import com.elberex.myteam.data.beans.EmployeeListBean
import kotlinx.coroutines.CoroutineScope

internal class ProfileMainPresenterStartEmployeeScreenEmployeeClosure1x1(
    private val presenter: ProfileMainPresenter
) : suspend (CoroutineScope) -> List<EmployeeListBean> {

    override suspend fun invoke(scope: CoroutineScope): List<EmployeeListBean> {
        return presenter.interactor.getEmployeeDetailArgs(presenter.userStorage.getUser().id)
    }
}
