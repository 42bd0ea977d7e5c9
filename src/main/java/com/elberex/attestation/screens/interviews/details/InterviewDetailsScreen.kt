/*
 * Combines the survey details presenter, view and interactor into one screen; all three are
 * injected through the constructor, and the arguments carry the survey id.
 */
package com.elberex.attestation.screens.interviews.details

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class InterviewDetailsScreen @Inject constructor(
    presenter: InterviewDetailsPresenter,
    view: InterviewDetailsAndroidView,
    interactor: InterviewDetailsInteractor
) : Screen<AttestationAndroidRouter, InterviewDetailsPresenter, InterviewDetailsAndroidView, InterviewDetailsInteractor, InterviewDetailsArguments>(
    presenter, view, interactor
)
