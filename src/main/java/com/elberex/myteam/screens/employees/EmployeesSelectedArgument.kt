/*
 * Screen arguments holding an employee bean, a manager bean and ids; managerId and
 * selectEmployeeId are mutable and default to null.
 */
package com.elberex.myteam.screens.employees

import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.screens.ScreenArguments

class EmployeesSelectedArgument(
    val employeeListBean: EmployeeListBean?,
    var managerId: Int? = null,
    val managerBean: EmployeeListBean?,
    val previusManagerId: Int,
    var selectEmployeeId: Int? = null
) : ScreenArguments
