package com.elberex.attestation.screens.competencies.process_alert

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * The rules alert before a competency test in strict mode: a tap beside it closes it, start takes
 * the test.
 */
internal class CompetencyProcessAlertPresenter @Inject constructor() :
    Presenter<AttestationAndroidRouter, CompetencyProcessAlertAndroidView, Interactor, CompetenciesArguments>() {

    fun onRootClick() {
        router.back()
    }

    fun onStartClick() {
        router.startCompetencyProcessScreen(arguments.id)
    }
}
