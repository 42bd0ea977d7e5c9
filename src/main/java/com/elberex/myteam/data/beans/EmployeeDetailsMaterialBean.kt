package com.elberex.myteam.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.core.view.adapters.header_expandable.Status

/**
 * A material assigned to an employee, with the employee's progress in it.
 */
class EmployeeDetailsMaterialBean(
    val id: Int,
    val status: Status,
    val name: String?,
    val type: String?,
    val image: Image?,
    val order: Int,
    val correctAnswerCount: Int,
    val questionsCount: Int,
    val percent: Int,
    val testTime: Int,
    val eventStatus: Int,
    val endTime: String?
)
