/*
 * Tablet variant of the employees filter screen. It uses the same types and gets its presenter,
 * view and interactor from the application assembly, but has no ScreenOptions, so the action bar
 * setting is left at the default.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.core.app.BaseApp
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen

class EmployeesFilterTabletScreen :
    Screen<MyTeamAndroidRouter, EmployeesFilterPresenter, EmployeesFilterView, EmployeesFilterInteractor, EmployeesFilterArguments>(
        BaseApp.getApplication().assembly.getInstance(EmployeesFilterPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(EmployeesFilterView::class.java),
        BaseApp.getApplication().assembly.getInstance(EmployeesFilterInteractor::class.java)
    )
