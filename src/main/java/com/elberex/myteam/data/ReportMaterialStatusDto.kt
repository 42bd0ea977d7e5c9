/*
 * Open base for report material rows, which MaterialAveragePassingDto extends with fixed values.
 * Most fields are nullable, and type is a var, so it can be reassigned after parsing. The JSON key
 * image_wide maps to imageWide.
 */
package com.elberex.myteam.data

import com.elberex.commonresources.data.api.Image
import com.elberex.core.view.results_widget.Amount
import com.google.gson.annotations.SerializedName

open class ReportMaterialStatusDto(
    val id: Int,
    val name: String?,
    var type: String,
    val moduleId: Int,
    val moduleName: String?,
    val image: Image?,
    @SerializedName("image_wide") val imageWide: Image?,
    val progress: Amount?,
    val percent: Float?
) {

    companion object {
        const val TYPE_ALL = "all"
        const val TYPE_TESTS = "tests"
        const val TYPE_SURVEYS = "interviews"
        const val TYPE_EVENTS = "events"
        const val TYPE_LEARNING_PROGRAMS = "learning_programs"
        const val TYPE_AVERAGE_RESULT_TESTS = "average_result"
    }
}
