package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Presenter of the wrapper around a competency test's details or result; the inner screen does
 * the work.
 */
class CompetenciesDetailsWrapperPresenter :
    Presenter<AttestationAndroidRouter, CompetenciesDetailsWrapperView, CompetenciesDetailsWrapperInteractor, CompetenciesArguments>()
