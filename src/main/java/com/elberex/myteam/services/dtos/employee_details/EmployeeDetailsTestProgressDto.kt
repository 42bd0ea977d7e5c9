package com.elberex.myteam.services.dtos.employee_details

/**
 * An employee's progress in a test: attempts, result percent, time spent and when it ended.
 * isChecking and isChecked are Int flags (1 = true).
 */
class EmployeeDetailsTestProgressDto(
    val currentTurn: Int,
    val turnsCount: Int,
    val percent: Int,
    val testTime: Int,
    val completeDate: Long,
    val isChecking: Int,
    val isChecked: Int
)
