/*
 * Copies a module's type, id and name from its transfer object and wraps its counts for
 * EmployeeListBean to sum.
 */
package com.elberex.myteam.data.beans

import com.elberex.myteam.services.dtos.employees.EmployeesProgressDto

class EmployeesProgress(progress: EmployeesProgressDto) {
    val type: String = progress.type
    val moduleId: Int = progress.moduleId
    val moduleName: String = progress.moduleName
    val amount: EmployeesDetailsProgress = EmployeesDetailsProgress(progress.amount)
}
