/*
 * Interview progress as a question count and a completion timestamp.
 */
package com.elberex.myteam.services.dtos.employee_details

class EmployeeDetailsInterviewProgressDto(
    val questions: Int,
    val completeDate: Long

)
