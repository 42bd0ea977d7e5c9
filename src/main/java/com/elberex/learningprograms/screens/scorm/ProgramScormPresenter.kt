/*
 * Extends the SCORM presenter so that each web-link click, whether in the dialog or directly,
 * first runs the base behaviour and then sends a learning-program analytics event. That event
 * carries the content and parent ids and names read from the screen's ScormArguments.analyticArgs
 * map.
 */
package com.elberex.learningprograms.screens.scorm

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.presentation.scorm.ScormArguments
import com.elberex.core.screens.presentation.scorm.ScormPresenter
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService

class ProgramScormPresenter: ScormPresenter() {
    /**
     * Resolved from the application assembly when the presenter is constructed, so the service
     * must be registered before then.
     */
    private val tracker =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    override fun sendAnalyticsOnGetLinkClickInDialog() {
        super.sendAnalyticsOnGetLinkClickInDialog()
        // The arguments must be ScormArguments or this cast throws; the safe casts below turn a
        // missing key or a value of the wrong type into null instead of failing.
        val analyticArgs = (arguments as ScormArguments).analyticArgs
        tracker.sendGetScormWebLinkBtnInDialogAction(
            analyticArgs[CONTENT_ID] as? Int,
            analyticArgs[CONTENT_NAME] as? String,
            analyticArgs[PARENT_ID] as? Int,
            analyticArgs[PARENT_NAME] as? String
        )
    }

    override fun sendAnalyticsOnGetLinkClick() {
        super.sendAnalyticsOnGetLinkClick()
        val analyticArgs = (arguments as ScormArguments).analyticArgs
        tracker.sendGetScormWebLinkBtnAction(
            analyticArgs[CONTENT_ID] as? Int,
            analyticArgs[CONTENT_NAME] as? String,
            analyticArgs[PARENT_ID] as? Int,
            analyticArgs[PARENT_NAME] as? String
        )
    }

    /**
     * Keys that callers must use in analyticArgs for the values to reach the tracker.
     */
    companion object {
        const val CONTENT_ID = "content_id"
        const val CONTENT_NAME = "content_name"
        const val PARENT_ID = "parent_id"
        const val PARENT_NAME = "parent_name"
    }
}
