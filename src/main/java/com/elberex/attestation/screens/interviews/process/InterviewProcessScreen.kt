package com.elberex.attestation.screens.interviews.process

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.interviews.details.InterviewDetailsArguments
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * A survey answered question by question; back asks the presenter first (an open image closes,
 * the survey asks before it is left).
 */
class InterviewProcessScreen @Inject constructor(
    presenter: InterviewProcessPresenter,
    view: InterviewProcessAndroidView,
    interactor: InterviewProcessInteractor
) : Screen<AttestationAndroidRouter, InterviewProcessPresenter, InterviewProcessAndroidView, InterviewProcessInteractor, InterviewDetailsArguments>(
    presenter, view, interactor
) {
    override fun canGoBack(): Boolean {
        presenter.onBackClick()
        return false
    }
}
