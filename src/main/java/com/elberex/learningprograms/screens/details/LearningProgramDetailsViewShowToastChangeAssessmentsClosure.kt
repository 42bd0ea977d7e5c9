/*
 * Toast callback for changed assessments that asks the view's presenter to show the rate-app
 * dialog, but only when built with the rate-app flag set.
 */
package com.elberex.learningprograms.screens.details

internal class LearningProgramDetailsViewShowToastChangeAssessmentsClosure(
    private val isShowWithRateApp: Boolean,
    private val view: LearningProgramDetailsView
) : (Boolean) -> Unit {

    override fun invoke(notifyAvailable: Boolean) {
        if (isShowWithRateApp) {
            view.presenter.showRateAppDialog()
        }
    }

}
