/*
 * Describes one material assigned to an employee, with its module placement, images, deadlines and
 * optional progress.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.elberex.commonresources.data.api.Image

class EmployeeDetailsMaterialDto(
        val id: Int,
        val name: String?,
        val moduleId: Int,
        val moduleName: String?,
        val order: Int,
        val type: String?,
        val image: Image?,
        val imageWide: Image?,
        val deadlineForPassingAt: Long?,
        val deadlineForPassingNoticeForTime: Long?,
        val progress: EmployeeDetailsMaterialProgressDto?
) {
    /**
     * Plural type strings that callers compare with type to tell tests, interviews, events,
     * learning programs and users apart.
     */
    companion object {
        const val TYPE_TEST = "tests"
        const val TYPE_INTERVIEW = "interviews"
        const val TYPE_EVENT = "events"
        const val TYPE_LEARNING_PROGRAM = "learning_programs"
        const val TYPE_USER = "users"
    }
}
