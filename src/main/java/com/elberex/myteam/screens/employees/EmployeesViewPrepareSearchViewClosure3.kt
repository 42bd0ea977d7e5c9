package com.elberex.myteam.screens.employees

import android.view.MenuItem

/**
 * While the search field is open the filter button is hidden; it shows again when search closes.
 */
class EmployeesViewPrepareSearchViewClosure3(private val menuItemFilter: MenuItem?) : MenuItem.OnActionExpandListener {

    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        menuItemFilter?.isVisible = false
        return true
    }

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        menuItemFilter?.isVisible = true
        return true
    }
}
