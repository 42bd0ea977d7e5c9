/*
 * Describes one learning program with its progress, points, status and deadline times. The Int
 * flags isNew, isRequired, isRating and isChecked become Booleans through methods of the same
 * name, which count only the value 1 as true.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.Image

class LearningProgramItem(
    val id: Int,
    val moduleId: Int,
    val moduleName: String?,
    val name: String?,
    val order: Int,
    var isNew: Int,
    val image: Image?,
    val imageWide: Image?,
    val duration: Int,
    val points: Int,
    val percent: Int,
    val status: String,
    val isRequired: Int,
    val isRating: Int,
    val isChecked: Int,
    val maxPoints: Int,
    val deadlineForPassingAt: Long?,
    val deadlineForPassingNoticeForTime: Long?,
    val endTime: Long?
) {
    /**
     * status is a plain String, so values other than these five are not rejected; failure is
     * stored as fail.
     */
    companion object {
        const val STATUS_IN_PROGRESS = "in_progress"
        const val STATUS_COMPLETED = "completed"
        const val STATUS_CHECKING = "checking"
        const val STATUS_FAILURE = "fail"
        const val STATUS_APPOINTED = "appointed"
    }

    fun isRating() = isRating == 1

    fun isRequired() = isRequired == 1

    /**
     * isNew is var, so setting it to 0 on an existing item makes isNew() return false; any value
     * other than 1, such as 2 or -1, also reads as false.
     */
    fun isNew() = isNew == 1

    fun isChecked() = isChecked == 1
}
