package com.elberex.myteam.services.dtos.employees

/**
 * How many materials of one module the employee passed, failed and has not started.
 */
class EmployeesDetailsProgressDto(
    val success: Int,
    val fail: Int,
    val notStarted: Int
)
