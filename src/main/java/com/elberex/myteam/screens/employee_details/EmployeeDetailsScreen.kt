/*
 * Declares the employee details screen, typed by router, presenter, view, interactor and argument,
 * passing its base a presenter, view and interactor each looked up by class in the application
 * assembly.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.core.app.BaseApp
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen

class EmployeeDetailsScreen : Screen<MyTeamAndroidRouter, EmployeeDetailsPresenter, EmployeeDetailsView, MyTeamMainInteractor, EmployeeDetailsArgument>(
    BaseApp.getApplication().assembly.getInstance(EmployeeDetailsPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(EmployeeDetailsView::class.java),
    BaseApp.getApplication().assembly.getInstance(MyTeamMainInteractor::class.java)
)
