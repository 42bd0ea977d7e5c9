package com.elberex.attestation.screens.tests.process

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.finaltest.screens.common_test.TestArguments
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * A test taken question by question; back asks the presenter first (an open image closes, the
 * test asks before it is left).
 */
class AttestationScreen @Inject constructor(
    presenter: AttestationPresenter,
    view: AttestationAndroidView,
    interactor: AttestationInteractor
) : Screen<AttestationAndroidRouter, AttestationPresenter, AttestationAndroidView, AttestationInteractor, TestArguments>(
    presenter, view, interactor
) {
    override fun canGoBack(): Boolean {
        presenter.onBackClick()
        return false
    }
}
