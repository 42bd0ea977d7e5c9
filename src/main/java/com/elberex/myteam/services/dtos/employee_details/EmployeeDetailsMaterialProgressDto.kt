/*
 * Progress of one material for an employee: a status string, optional sub-progress for each kind
 * of material, and score and time figures. SerializedName binds the sub-progress properties to
 * their JSON keys, so renaming those properties keeps the mapping.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.google.gson.annotations.SerializedName

class EmployeeDetailsMaterialProgressDto(
        val status: String,
        @SerializedName("final_test")
        val finalTestProgress: EmployeeDetailsTestProgressDto?,
        @SerializedName("test") val testProgress: EmployeeDetailsTestProgressDto?,
        @SerializedName("interview")
        val interviewProgress: EmployeeDetailsInterviewProgressDto?,
        @SerializedName("event")
        val eventProgress: EmployeeDetailsEventDto?,
        val percent: Int?,
        val points: Int?,
        val endTime: Long?,
        val maxPoints: Int?,
        val lastActive: Long?,
        val attachment: EmployeeDetailsAttachmentDto
) {
    /**
     * Literals that callers compare with status; the field is a plain String, so other values can
     * still arrive.
     */
    companion object {
        const val STATUS_NOT_STARTED = "not_started"
        const val STATUS_COMPLETED = "completed"
        const val STATUS_FAIL = "fail"
        const val STATUS_SUCCESS = "success"
    }
}
