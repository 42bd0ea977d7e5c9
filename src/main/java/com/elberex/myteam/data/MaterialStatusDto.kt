/*
 * A material with its type, image and progress amount, as held in MaterialResponse's groups. The
 * companion's survey type is "surveys", not the "interviews" used by ReportMaterialStatusDto.
 */
package com.elberex.myteam.data

import com.elberex.commonresources.data.api.Image
import com.elberex.core.view.results_widget.Amount

class MaterialStatusDto(
    val id: Int,
    val name: String,
    val type: String,
    val image: Image,
    val progress: Amount
) {

    companion object {
        const val TYPE_ALLS = "all"
        const val TYPE_TESTS = "tests"
        const val TYPE_SURVEYS = "surveys"
        const val TYPE_COURCES = "traininings"
    }
}
