/*
 * Joins the grid presenter, view and interactor into one screen driven by
 * TestAnswersGridArguments; it does not override canGoBack, so back is the base Screen's.
 */
package com.elberex.attestation.screens.tests.grid_answers

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class TestAnswersGridScreen @Inject constructor(
    presenter: TestAnswersGridPresenter,
    view: TestAnswersGridAndroidView,
    interactor: TestAnswersGridInteractor
) : Screen<AttestationAndroidRouter, TestAnswersGridPresenter, TestAnswersGridAndroidView, TestAnswersGridInteractor, TestAnswersGridArguments>(
    presenter, view, interactor
)
