package com.elberex.attestation.screens.tests.process_alert

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * The rules alert before a test in strict mode: a tap beside it closes it, start takes the test.
 */
class TestProcessAlertPresenter @Inject constructor() :
    Presenter<AttestationAndroidRouter, TestProcessAlertAndroidView, Interactor, TestProcessAlertArguments>() {

    fun onRootClick() {
        router.back()
    }

    fun onStartClick() {
        router.startTestProcessScreen(arguments.id)
    }
}
