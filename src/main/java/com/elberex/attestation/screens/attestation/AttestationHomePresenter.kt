/*
 * Supplies the attestation home screen with availability flags read from module configuration. It
 * also forwards a tab name from incoming arguments to the view.
 */
package com.elberex.attestation.screens.attestation

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

internal class AttestationHomePresenter @Inject constructor(
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider
): Presenter<AttestationAndroidRouter, AttestationHomeView, Interactor, ScreenArguments>() {

    /**
     * The configuration manager is fetched from the application's assembly rather than injected.
     */
    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    /**
     * Reads the is_tests_available setting of the evaluations module. A missing module, a missing
     * setting or a non-Boolean value gives false.
     */
    fun isTestsAvailable(): Boolean {
        return configurationManager.getSupportModuleConfiguration("evaluations")?.defaultSettings?.get("is_tests_available") as? Boolean ?: false
    }

    /**
     * Same lookup, for is_prof_tests_available in the competencies module.
     */
    fun isCompetenciesAvailable(): Boolean {
        return configurationManager.getSupportModuleConfiguration("competencies")?.defaultSettings?.get("is_prof_tests_available") as? Boolean ?: false
    }

    // Change page for web link
    override fun setArguments(arguments: ScreenArguments?) {
        super.setArguments(arguments)
        // Only AttestationTabArguments carry a tab; any other arguments go only to the base class.
        if (arguments is AttestationTabArguments) {
            view.showPageByString(arguments.tab)
        }
    }
}
