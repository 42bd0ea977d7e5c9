/*
 * Wraps the employee rows returned for a filtered user query.
 */
package com.elberex.myteam.services.dtos.employees

class UsersByFiltersResponse(
    val users: List<EmployeesEmployeeDto>
)
