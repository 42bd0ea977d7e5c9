package com.elberex.core.screens.profile.progress.month_focus_details

/**
 * Opens what a month focus item points to; the module's router that starts the details screen
 * says how.
 */
interface MonthFocusItemRouter {
    fun startLearningProgramScreen(moduleId: Int, learningProgramId: Int)
    fun startTestScreen(moduleId: Int, testId: Int)
    fun startSurveyScreen(moduleId: Int, surveyId: Int)
    fun startInfoMaterialScreen(moduleId: Int, categoryId: Int, materialId: Int)
    fun startDiscoverScreen(moduleId: Int, discoverId: Int)
}
