/*
 * Hosts a pager with an employees page and a materials page, and passes a selected employee
 * argument on to both pages. setArguments relies on the base class storing the argument first.
 * construct builds each child page after the pager itself.
 */
package com.elberex.myteam.screens.home

import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.screens.employees.EmployeesAndroidScreen
import com.elberex.myteam.screens.employees.EmployeesSelectedArgument
import com.elberex.myteam.screens.materials.MaterialScreenArguments
import com.elberex.myteam.screens.materials.MaterialsAndroidScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

import javax.inject.Inject

class MyTeamHomeScreen @Inject constructor(
        presenter: MyTeamHomePresenter,
        view: MyTeamHomeView,
        interactor: MyTeamHomeInteractor
) : PagerAndroidScreen<MyTeamAndroidRouter, MyTeamHomePresenter, MyTeamHomeView, MyTeamHomeInteractor, MyTeamHomeArgument>(
        presenter, view, interactor
) {

    /**
     * The order sets the page indices: setArguments treats index 0 as employees and index 1 as
     * materials.
     */
    override fun getScreenClasses(): Array<Class<out Screen<*, *, *, *, *>>> = arrayOf(
            EmployeesAndroidScreen::class.java,
            MaterialsAndroidScreen::class.java
    )

    override fun setArguments(args: MyTeamHomeArgument?) {
        super.setArguments(args)
        getArguments()?.args?.let {
            // Only an EmployeesSelectedArgument is forwarded. The employees page gets it whole,
            // while materials gets only its managerId. Any other argument leaves both pages
            // unchanged.
            if(it is EmployeesSelectedArgument) {
                (getScreens()[0] as Screen<*, *, *, *, ScreenArguments>).setArguments(it)
                (getScreens()[1] as Screen<*, *, *, *, ScreenArguments>).setArguments(MaterialScreenArguments(it.managerId))
            }
        }
    }

    override fun construct() {
        super.construct()
        getScreens().forEach { it.construct() }
    }
}
