/*
 * Holds an employee's status for an event as a raw integer.
 */
package com.elberex.myteam.services.dtos.employee_details

class EmployeeDetailsEventDto(
    val userStatus: Int
)
