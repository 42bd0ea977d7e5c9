/*
 * Maps learning-material statistics and per-question test results to StatusMaterial values by
 * comparing their type and status strings with fixed literals. Both methods keep no state, so they
 * can be called in any order.
 */
package com.elberex.myteam.services

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestUserResultDto

class StatusMaterialProvider {
    fun getStatusMaterial(materialStatistic: ProgramMaterialStatisticDto?): StatusMaterial {
        // The type picks the rule: viewable kinds need a nonzero start time, video and scorm need
        // status completed, and test maps its status to four states. A null statistic, null type,
        // unlisted type or null test status falls through to the last check.
        materialStatistic?.type?.let { type ->
            when (type) {
                "link", "pdf", "html", "image", "table", "presentation", "document" ->
                    return if (materialStatistic.startTime != 0L)
                        StatusMaterial.SUCCESS
                    else
                        StatusMaterial.NONE
                "video", "scorm" ->
                    return if (materialStatistic.status == "completed")
                        StatusMaterial.SUCCESS
                    else
                        StatusMaterial.NONE
                "test" ->
                    materialStatistic.status?.let { status ->
                        return when (status) {
                            "fail", "failure" -> StatusMaterial.FAILURE
                            "completed" -> StatusMaterial.SUCCESS
                            "checking" -> StatusMaterial.ON_CHECKING
                            else -> StatusMaterial.NONE
                        }
                    }
            }
        }
        // For example, a null type with status completed gives SUCCESS, and a null statistic gives
        // NONE.
        return if (materialStatistic?.status == "completed")
            StatusMaterial.SUCCESS
        else
            StatusMaterial.NONE
    }

    fun getQuestionStatus(question: ProgramMaterialTestUserResultDto?): StatusMaterial {
        // Only the exact strings success and fail are recognised; a null question or any other
        // status gives NONE.
        return when {
            question?.status == "success" -> StatusMaterial.SUCCESS
            question?.status == "fail" -> StatusMaterial.FAILURE
            else -> StatusMaterial.NONE
        }
    }
}
