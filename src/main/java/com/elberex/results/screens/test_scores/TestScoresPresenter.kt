/*
 * Drives the test entry on the attestation results screen. While shown, it listens on the event
 * bus and redraws on every SyncDone. Updating the details shows the scores or hides them, and
 * consumes a pending checked flag by saving the test and starting a sync. The go-to action sends a
 * test-open event and opens the test screen.
 */
package com.elberex.results.screens.test_scores

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.screens.attestation_common.AttestationPresenter

import javax.inject.Inject

class TestScoresPresenter @Inject constructor(
    analytics: ResultsAnalyticsService,
    @IsTablet isTablet: Boolean,
    private val eventBus: AppEventBus,
    provider: ModuleAvailabilityProvider
) : AttestationPresenter<TestScoresAndroidView, TestScoresInteractor>(analytics, isTablet, provider), AppEventListener {
    private val configurationManager: ConfigurationManager = BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)

    override fun showed() {
        super.showed()
        // This is paired with removeListener in hided, so events only reach a shown presenter.
        eventBus.addListener(this)
    }

    override fun hided() {
        super.hided()
        eventBus.removeListener(this)
    }

    override fun updateDetails() {
        val maxScores = material.maxScores
        val userScores = interactor.getUserScores(material.id)
        // A negative value on either side hides the layout, while zero scores are still shown.
        if (maxScores >= 0 && userScores >= 0) {
            view.setScores(maxScores, userScores)
        } else {
            view.hideScoresLayout()
        }
        // A checked test is cleared before it is stored, so the copy passed to syncIsChecked
        // already holds false. Later updateDetails calls then skip this block.
        val test = interactor.getTest(material.id)
        if (test.isChecked) {
            test.isChecked = false
            interactor.syncIsChecked(test)
            interactor.sync()
        }
    }

    override fun onGoToClick() {
        analytics.sendTestOpenEvent()
        configurationManager.getSupportModuleConfiguration("evaluations")?.run {
            router.startTestScreen(this.id, material.id)
        }
    }

    /**
     * Any event other than SyncDone is ignored.
     */
    override fun onEvent(event: AppEvent) {
        when (event) {
            is CoreEvents.SyncDone -> updateView()
        }
    }
}
