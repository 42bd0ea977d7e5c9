/*
 * Builds results-list entries for tests and keeps a test's checked flag in step with storage.
 * updateMaterial combines the test statistic, the test and the merged settings into a
 * MaterialListBean carrying turns, scores, certificate and a status. TestScoresPresenter reads the
 * test and the user scores through getTest and getUserScores. For a checked test, the presenter
 * calls syncIsChecked and then sync.
 */
package com.elberex.results.screens.test_scores

import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.AttestationIsCheckedProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ResultType
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.results.screens.attestation_common.AttestationInteractor

import javax.inject.Inject

class TestScoresInteractor @Inject constructor(
    private val isCheckedProvider: AttestationIsCheckedProvider,
    private val synchronizationService: AttestationSynchronizationService,
    private val testStatisticProvider: TestStatisticProvider,
    private val testSettingsProvider: TestSettingsProvider,
    private val testProvider: TestProvider,
    private val eventBus: AppEventBus
) : AttestationInteractor() {
    /**
     * This is resolved from the application assembly on first use.
     */
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)
    }

    fun sync() {
        // An EmptyUpdateListener is passed, so no progress reaches the caller through this call.
        synchronizationService.sync(EmptyUpdateListener())
    }

    /**
     * Records the test id with the checked provider, stores the test object and then announces the
     * change.
     */
    fun syncIsChecked(test: Test<*>) {
        isCheckedProvider.addTest(test.id)
        testProvider.addObject(test)
        // IsNewChanged fires on the UI thread, and only when a module configuration is found for
        // this interactor.
        this.getModuleConfiguration()?.apply { eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(this.id)) }
    }

    fun getTest(id: Int): Test<*> = testProvider.getObject(id)

    fun getUserScores(id: Int) = testStatisticProvider.getObject(id).userScores

    override fun updateMaterial(material: MaterialListBean): MaterialListBean {
        val testStatistic = testStatisticProvider.getOrCreate(material.id)
        val test = testProvider.getObject(material.id)
        // Test-specific settings are merged over the global ones, and percentGood is taken from
        // the result.
        val testSettings = testSettingsProvider.settings.merge(test.testSettings)
        // The score is truncated to a whole percent. For example, maxScores 40 and userScores 30
        // give 2.5 * 30 = 75. A maxScores of 0 gives Infinity, which toInt turns into
        // Int.MAX_VALUE, or NaN if userScores is also 0, which becomes 0.
        val percentScores = (100f / test.maxScores * testStatistic.userScores).toInt()
        // With no turns taken, the entry is NOT_PASSED_YET whatever the score. Passing needs
        // strictly more than percentGood, so 75 against a percentGood of 75 is FAILED.
        val status = when {
            testStatistic.currentTurn == 0 -> MaterialStatus.NOT_PASSED_YET
            percentScores > testSettings.percentGood -> MaterialStatus.PASSED
            else -> MaterialStatus.FAILED
        }
        // Unlike the survey entry, this one carries the current turn, the checked and checking
        // flags, max and user scores and the certificate.
        return MaterialListBean(
            material.id,
            material.name,
            configurationManager.getSupportModuleConfiguration("evaluations")?.id ?: -1,
            configurationManager.getSupportModuleConfiguration("evaluations")?.title,
            null,
            testStatistic.currentTurn,
            material.turns,
            testStatistic.startTime,
            testStatistic.timestamp,
            material.order,
            status,
            ResultType.Test,
            false,
            true,
            test.isChecked,
            testStatistic.isChecking,
            test.maxScores,
            testStatistic.userScores,
            testStatistic.certificate
        )
    }
}
