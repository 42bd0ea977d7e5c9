/*
 * Copies one module's success, fail and not-started counts out of its transfer object at
 * construction.
 */
package com.elberex.myteam.data.beans

import com.elberex.myteam.services.dtos.employees.EmployeesDetailsProgressDto

class EmployeesDetailsProgress(progress: EmployeesDetailsProgressDto){
    val success: Int = progress.success
    val fail: Int = progress.fail
    val notStarted: Int = progress.notStarted
}
