/*
 * Phone variant of the employees filter screen, shown with the action bar disabled. It binds the
 * router, presenter, view, interactor and arguments types. The presenter, view and interactor
 * instances are fetched from the application's assembly each time a screen is constructed.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.core.app.BaseApp
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED
)
class EmployeesFilterScreen :
    Screen<MyTeamAndroidRouter, EmployeesFilterPresenter, EmployeesFilterView, EmployeesFilterInteractor, EmployeesFilterArguments>(
        BaseApp.getApplication().assembly.getInstance(EmployeesFilterPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(EmployeesFilterView::class.java),
        BaseApp.getApplication().assembly.getInstance(EmployeesFilterInteractor::class.java)
    )
