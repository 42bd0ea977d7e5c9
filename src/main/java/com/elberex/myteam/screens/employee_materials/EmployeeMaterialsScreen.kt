package com.elberex.myteam.screens.employee_materials

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * An employee's assigned materials of one result type; its arguments are EmployeeMaterialsArg.
 */
class EmployeeMaterialsScreen @Inject constructor(
    presenter: EmployeeMaterialsPresenter,
    view: EmployeeMaterialsView,
    interactor: EmployeeMaterialsInteractor
) : Screen<MyTeamAndroidRouter, EmployeeMaterialsPresenter,
        EmployeeMaterialsView, EmployeeMaterialsInteractor, EmployeeMaterialsArg>(
    presenter,
    view,
    interactor
)
