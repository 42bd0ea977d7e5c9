/*
 * Drives the survey entry on the attestation results screen. Its details never show scores. The
 * go-to action sends a survey-open analytics event, then opens the survey screen under the
 * "evaluations" module id.
 */
package com.elberex.results.screens.survey_scores

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.screens.attestation_common.AttestationPresenter

import javax.inject.Inject

class SurveyScoresPresenter @Inject constructor(
    analytics: ResultsAnalyticsService,
    @IsTablet isTablet: Boolean,
    provider: ModuleAvailabilityProvider
) : AttestationPresenter<SurveyScoresAndroidView, SurveyScoresInteractor>(analytics, isTablet, provider) {
    /**
     * This is fetched from the application assembly when the presenter is constructed.
     */
    private val configurationManager: ConfigurationManager = BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)

    override fun updateDetails() {
        view.hideScoresLayout()
    }

    override fun onGoToClick() {
        analytics.sendSurveyOpenEvent()
        // Without an "evaluations" configuration, the analytics event is still sent but no screen
        // opens.
        configurationManager.getSupportModuleConfiguration("evaluations")?.run {
            router.startSurveyScreen(this.id, material.id)
        }
    }
}
