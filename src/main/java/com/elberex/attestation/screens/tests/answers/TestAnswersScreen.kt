/*
 * Joins the answers presenter, view and interactor into one screen driven by TestAnswersArguments;
 * unlike the process screens, it does not override canGoBack.
 */
package com.elberex.attestation.screens.tests.answers

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class TestAnswersScreen @Inject constructor(
    presenter: TestAnswersPresenter,
    view: TestAnswersAndroidView,
    interactor: TestAnswersInteractor
) : Screen<AttestationAndroidRouter, TestAnswersPresenter, TestAnswersAndroidView, TestAnswersInteractor, TestAnswersArguments>(
    presenter, view, interactor
)
