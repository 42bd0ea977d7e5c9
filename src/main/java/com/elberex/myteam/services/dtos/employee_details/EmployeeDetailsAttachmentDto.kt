package com.elberex.myteam.services.dtos.employee_details

/**
 * The attachment block of an employee's material progress; the app reads none of its fields.
 */
class EmployeeDetailsAttachmentDto
