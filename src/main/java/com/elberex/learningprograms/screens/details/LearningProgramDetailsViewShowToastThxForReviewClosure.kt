/*
 * Toast callback for the thanks-for-review message that opens the rate-app dialog through the
 * view's presenter, but only when built with the rate-app flag.
 */
package com.elberex.learningprograms.screens.details

internal class LearningProgramDetailsViewShowToastThxForReviewClosure(
    private val isShowWithRateApp: Boolean,
    private val view: LearningProgramDetailsView
) : (Boolean) -> Unit {

    override fun invoke(notifyAvailable: Boolean) {
        if (isShowWithRateApp) {
            view.presenter.showRateAppDialog()
        }
    }

}
