/*
 * Holds a screen's arguments: employee id and name, result filter, optional module id and manager
 * id.
 */
package com.elberex.myteam.screens.employee_materials

import com.elberex.core.data.ResultType
import com.elberex.screens.ScreenArguments

class EmployeeMaterialsArg(
    val userId: Int,
    val userName: String,
    val filter: ResultType,
    val moduleId: Int?,
    val managerId: Int,
) : ScreenArguments
