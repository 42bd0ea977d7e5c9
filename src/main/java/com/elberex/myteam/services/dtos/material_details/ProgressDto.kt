/*
 * Holds a user's progress on a material: a status string plus optional test, interview or event
 * details and nullable score and time fields.
 */
package com.elberex.myteam.services.dtos.material_details

class ProgressDto(
    val status: String,
    val test: ProgressTestDto?,
    val interview: ProgressInterviewDto?,
    val event: ProgressEventDto?,
    val percent: Int?,
    val points: Int?,
    val maxPoints: Int?,
    val lastActive: Long?,
    val endTime: Long?
) {

    /**
     * Known status values, compared as exact snake-case strings.
     */
    companion object {
        const val STATUS_NOT_STARTED = "not_started"
        const val STATUS_COMPLETED = "completed"
        const val STATUS_SUCCESS = "success"
        const val STATUS_FAIL = "fail"
    }
}
