/*
 * Converts material progress into a StatusMaterial value. The statistic overload chooses a rule by
 * material type, using start time, percent, status strings or SCORM runtime data. The string
 * overload maps raw status names alone and recognizes a few names the statistic rules do not.
 */
package com.elberex.learningprograms.services

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.StatusMaterial.ASSIGNED
import com.elberex.commonresources.data.StatusMaterial.FAILURE
import com.elberex.commonresources.data.StatusMaterial.IN_PROGRESS
import com.elberex.commonresources.data.StatusMaterial.NONE
import com.elberex.commonresources.data.StatusMaterial.SUCCESS
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ScormStatusProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic

class StatusMaterialProvider {

    private val scormStatusProvider: ScormStatusProvider =
        BaseApp.getApplication().assembly.getInstance(ScormStatusProvider::class.java)

    fun getStatusMaterial(materialStatistic: LearningProgramMaterialStatistic?): StatusMaterial {
        // A missing statistic means the material is untouched.
        if (materialStatistic == null) return StatusMaterial.NONE
        return when (materialStatistic.type) {
            "document" -> {
                when {
                    // Document, link, pdf and html materials have no partial state: any positive
                    // startTime counts as done.
                    materialStatistic.startTime > 0 -> SUCCESS
                    else -> NONE
                }
            }
            "longread" -> {
                when {
                    // A longread needs the full 100 percent; at 60 it is IN_PROGRESS, at 0 NONE.
                    materialStatistic.percent >= 100 -> SUCCESS
                    materialStatistic.percent > 0 -> IN_PROGRESS
                    else -> NONE
                }

            }
            "video" -> {
                when {
                    // A video counts as done from 95 percent, so 96 gives SUCCESS and 94 gives
                    // IN_PROGRESS.
                    materialStatistic.percent >= 95 -> SUCCESS
                    materialStatistic.percent > 0 -> IN_PROGRESS
                    else -> NONE
                }

            }
            "link" -> {
                when {
                    materialStatistic.startTime > 0 -> SUCCESS
                    else -> NONE
                }
            }
            "scorm" -> {
                // The explicit status wins; the runtime data is checked only when no status
                // matches and the data is non-empty.
                val data = materialStatistic.data
                when {
                    materialStatistic.status == "completed" -> SUCCESS
                    materialStatistic.status == "appointed" -> ASSIGNED
                    materialStatistic.status == "in_progress" -> IN_PROGRESS
                    // Fall back to the SCORM runtime data when the status is not conclusive
                    !data.isNullOrEmpty() && scormStatusProvider.isCompleted(data) -> SUCCESS
                    else -> NONE
                }
            }
            "test" -> {
                when {
                    materialStatistic.status == "completed" -> SUCCESS
                    // Only "failure" maps to FAILURE here, whereas the string overload also
                    // accepts "fail".
                    materialStatistic.status == "failure" -> FAILURE
                    materialStatistic.status == "checking" -> StatusMaterial.ON_CHECKING
                    else -> NONE
                }
            }
            "pdf" -> {
                when {
                    materialStatistic.startTime > 0 -> SUCCESS
                    else -> NONE
                }
            }
            "html" -> {
                when {
                    materialStatistic.startTime > 0 -> SUCCESS
                    else -> NONE
                }
            }
            else -> {
                // For any other type only an explicit "completed" status counts.
                if (materialStatistic.status == "completed") SUCCESS
                else NONE
            }
        }
    }

    /**
     * Unlike the statistic overload, this one also maps "checked" to CHECKED and "fail" to
     * FAILURE; null and unknown names give NONE.
     */
    fun getStatusMaterial(status: String?) : StatusMaterial{
        status ?: return NONE
        when(status){
             "completed" -> return SUCCESS
             "in_progress" -> return IN_PROGRESS
             "failure" -> return FAILURE
             "fail" -> return FAILURE
             "checking" -> return StatusMaterial.ON_CHECKING
             "checked" -> return  StatusMaterial.CHECKED
             "appointed" -> return ASSIGNED
             else -> return NONE
        }
    }
}
