/*
 * Wraps learning program items as WidgetData; the class is open, so it can be subclassed.
 */
package com.elberex.core.view.results_widget

open class LearningProgramData(val learningPrograms: Array<LearningProgramItem>) : WidgetData {
    companion object {
        const val TYPE_LEARNING_PROGRAM = "learning_program"
    }
}
