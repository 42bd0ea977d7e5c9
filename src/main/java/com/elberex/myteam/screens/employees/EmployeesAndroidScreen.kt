/*
 * Assembles EmployeesPresenter, EmployeesView and EmployeesInteractor, all injected, into a Screen
 * routed by MyTeamAndroidRouter that uses EmployeesSelectedArgument.
 */
package com.elberex.myteam.screens.employees

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class EmployeesAndroidScreen @Inject constructor(
    presenter: EmployeesPresenter,
    view: EmployeesView,
    interactor: EmployeesInteractor
) : Screen<MyTeamAndroidRouter, EmployeesPresenter, EmployeesView, EmployeesInteractor, EmployeesSelectedArgument>(
    presenter,
    view,
    interactor
) {

    fun unlockSearch() {

    }
}
