package com.elberex.results.screens.attestation_common

import com.elberex.core.data.Certificate
import com.elberex.core.data.MaterialListBean
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The scores screen of a test or survey: each time it is shown, the entry is read again from the
 * device and shown, with its certificate when the certificates module is on.
 */
abstract class AttestationPresenter<V : AttestationView<*>, I : AttestationInteractor>(
    protected val analytics: ResultsAnalyticsService,
    private val isTablet: Boolean,
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider
) : Presenter<ResultsAndroidRouter, V, I, AttestationArguments>() {

    protected lateinit var material: MaterialListBean

    /** Shows what only this kind of material has (a test's scores). */
    abstract fun updateDetails()

    /** Opens the test or survey itself. */
    abstract fun onGoToClick()

    override fun showed() {
        super.showed()
        updateView()
    }

    protected fun updateView() {
        material = interactor.updateMaterial(arguments.material)
        view.setHeaderData(material, moduleAvailabilityProvider.isModuleAvailable("certificates"))
        updateDetails()
    }

    fun onClickCertificate(certificate: Certificate?) {
        router.startCertificateScreen(certificate, isTablet)
    }
}
