/*
 * Describes an item to resume as WidgetData, with type holding one of the two values declared in
 * the companion.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.Image

class ContinueData(
    val id: Int,
    val name: String,
    val image: Image?,
    val type: String,
    val moduleId: Int,
    val moduleName: String,
    val imageWide: Image?
) : WidgetData {
    companion object {
        const val trainingContinue = "training"
        const val learningProgramContinue = "learning_program"
    }
}
