/*
 * Joins the details presenter, view and interactor into one screen driven by TestDetailsArguments;
 * back handling is left to the base Screen.
 */
package com.elberex.attestation.screens.tests.details

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class TestDetailsScreen @Inject constructor(
    presenter: TestDetailsPresenter,
    view: TestDetailsAndroidView,
    interactor: TestDetailsInteractor
) : Screen<AttestationAndroidRouter, TestDetailsPresenter, TestDetailsAndroidView, TestDetailsInteractor, TestDetailsArguments>(
    presenter, view, interactor
)
