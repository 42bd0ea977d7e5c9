/*
 * Ties the result presenter, view and interactor into one screen that is opened with a
 * TestResultArguments and routed by the evaluations router.
 */
package com.elberex.attestation.screens.tests.results

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Unlike the test and survey screens, this screen does not override canGoBack, so back keeps the
 * base Screen's behaviour.
 */
class TestResultScreen @Inject constructor(
    presenter: TestResultPresenter,
    view: TestResultAndroidView,
    interactor: TestResultInteractor
) : Screen<AttestationAndroidRouter, TestResultPresenter, TestResultAndroidView, TestResultInteractor, TestResultArguments>(
    presenter, view, interactor
)
