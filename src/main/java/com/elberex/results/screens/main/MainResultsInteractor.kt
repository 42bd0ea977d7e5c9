/*
 * Answers the two feature questions that decide which result pages exist: KPI visibility from the
 * kpi module configuration, and certificate availability from the module availability provider.
 */
package com.elberex.results.screens.main

import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class MainResultsInteractor @Inject constructor(
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider,
    private val configurationManager: ConfigurationManager
) : Interactor() {


    fun kpiEnabled(): Boolean {
        // A missing configuration, a missing key or a value that is not a Boolean all yield false.
        return configurationManager.getSupportModuleConfiguration("kpi")
            ?.defaultSettings
            ?.get("is_visible_available") as? Boolean
            ?: false
    }

    fun certificateEnabled(): Boolean {
        return moduleAvailabilityProvider.isModuleAvailable("certificates")
    }
}
