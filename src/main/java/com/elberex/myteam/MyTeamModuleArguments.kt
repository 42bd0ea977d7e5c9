/*
 * Carries a data string and an optional EmployeeDetailsArgument, defaulting to null, as module
 * arguments.
 */
package com.elberex.myteam

import com.elberex.modules.ModuleArguments
import com.elberex.myteam.screens.employee_details.EmployeeDetailsArgument

class MyTeamModuleArguments(
    val data: String,
    val employeeArg: EmployeeDetailsArgument? = null
) : ModuleArguments
