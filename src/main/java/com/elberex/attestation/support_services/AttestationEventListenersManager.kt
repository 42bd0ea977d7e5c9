/*
 * Extends the support listener manager with one attestation listener and a count of new materials.
 * On a data-drop event it empties all the attestation providers it looks up, statistics included,
 * and then deletes question images and queued downloads through the download service. On a locale
 * change it empties only the content providers and keeps the test, interview and competencies
 * statistics. The new-materials count adds new tests and interviews when this module is available,
 * and new competencies when the competencies module is available.
 */
package com.elberex.attestation.support_services

import com.elberex.attestation.data.providers.AttestationIsNewProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.data.providers.interview.InterviewLevelProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.Downloadable

import java.sql.SQLException

class AttestationEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId) {

    /**
     * Resolved lazily on the first count, not when the manager is built.
     */
    private val moduleAvailabilityProvider by lazy { BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java) }

    override fun getModuleEventListener(): MutableList<AppEventListener> {
        // The parent's listeners are kept, and the attestation listener is appended to the same
        // list.
        val listeners = super.getModuleEventListener()
        listeners.add(
            AppEventListener { event ->
                when (event) {
                    is CoreEvents.DataDrop -> dropData()
                    is CoreEvents.LocaleChanged -> dropLocalizedData()
                }
            }
        )
        return listeners
    }

    private fun dropData() {
        val testQuestionProvider = BaseApp.getApplication().assembly.getInstance(TestQuestionProvider::class.java)
        val testInterviewQuestionProvider =
            BaseApp.getApplication().assembly.getInstance(InterviewQuestionProvider::class.java)
        val assessmentLevelProvider =
            BaseApp.getApplication().assembly.getInstance(InterviewLevelProvider::class.java)
        val isNewTestProvider = BaseApp.getApplication().assembly.getInstance(AttestationIsNewProvider::class.java)
        val assessmentProvider = BaseApp.getApplication().assembly.getInstance(InterviewProvider::class.java)
        val assessmentStatisticsProvider =
            BaseApp.getApplication().assembly.getInstance(InterviewStatisticProvider::class.java)
        val testLevelProvider = BaseApp.getApplication().assembly.getInstance(TestLevelProvider::class.java)
        val testProvider = BaseApp.getApplication().assembly.getInstance(TestProvider::class.java)
        val testStatisticProvider = BaseApp.getApplication().assembly.getInstance(TestStatisticProvider::class.java)
        val competenciesProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesProvider::class.java)
        val competenciesStatisticProvider =
            BaseApp.getApplication().assembly.getInstance(CompetenciesTestStatisticProvider::class.java)
        val downloadService = BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java)
        // One try covers every delete. An SQLException is printed and skips the deletes after the
        // failing one, but the image and queue cleanup below still runs.
        try {
            testQuestionProvider.deleteAll()
            testInterviewQuestionProvider.deleteAll()
            assessmentLevelProvider.deleteAll()
            isNewTestProvider.deleteAll()
            assessmentProvider.deleteAll()
            assessmentStatisticsProvider.deleteAll()
            testLevelProvider.deleteAll()
            testProvider.deleteAll()
            testStatisticProvider.deleteAll()
            competenciesProvider.deleteAll()
            competenciesStatisticProvider.deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        // The lists are read after the deletes above. Their images, together with every entry in
        // the download service queue, are collected for deletion.
        val downloadables = mutableListOf<Any>()
        // Interview question images are added without a null check, while test question images are
        // added only when non-null.
        for (question in testInterviewQuestionProvider.list) {
            downloadables.add(question.image)
        }
        for (question in testQuestionProvider.list) {
            question.image?.let { downloadables.add(it) }
        }
        downloadables.addAll(downloadService.queue)
        // The cast to List<Downloadable> is unchecked, so any collected element that is not a
        // Downloadable throws ClassCastException when the loop reaches it.
        for (downloadable in downloadables as List<Downloadable>) {
            downloadService.delete(downloadable)
        }
    }

    /**
     * Unlike dropData, the provider lookups sit inside the try, and the three statistic providers
     * and the download files are left alone.
     */
    private fun dropLocalizedData() {
        try {
            val testQuestionProvider = BaseApp.getApplication().assembly.getInstance(TestQuestionProvider::class.java)
            val testInterviewQuestionProvider =
                BaseApp.getApplication().assembly.getInstance(InterviewQuestionProvider::class.java)
            val assessmentLevelProvider =
                BaseApp.getApplication().assembly.getInstance(InterviewLevelProvider::class.java)
            val isNewTestProvider =
                BaseApp.getApplication().assembly.getInstance(AttestationIsNewProvider::class.java)
            val assessmentProvider = BaseApp.getApplication().assembly.getInstance(InterviewProvider::class.java)
            val testLevelProvider = BaseApp.getApplication().assembly.getInstance(TestLevelProvider::class.java)
            val testProvider = BaseApp.getApplication().assembly.getInstance(TestProvider::class.java)
            val competenciesProvider =
                BaseApp.getApplication().assembly.getInstance(CompetenciesProvider::class.java)
            testQuestionProvider.deleteAll()
            testInterviewQuestionProvider.deleteAll()
            assessmentLevelProvider.deleteAll()
            isNewTestProvider.deleteAll()
            assessmentProvider.deleteAll()
            testLevelProvider.deleteAll()
            testProvider.deleteAll()
            competenciesProvider.deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Sums new tests and new interviews only when this module id is available, and adds new
     * competencies when the "competencies" module is available. For example, with 2 new tests, 1
     * new interview and 3 new competencies, and both modules available, the result is 6; with only
     * competencies available, it is 3.
     */
    override fun recalculateNewMaterialsCount(): Int {
        val competenciesProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesProvider::class.java)
        var newCount = 0
        if (moduleAvailabilityProvider.isModuleAvailable(moduleId)) {
            val provider = BaseApp.getApplication().assembly.getInstance(TestProvider::class.java)
            val assessmentProvider = BaseApp.getApplication().assembly.getInstance(InterviewProvider::class.java)
            newCount = provider.getNewCount() + assessmentProvider.getNewCount()
        }
        if (moduleAvailabilityProvider.isModuleAvailable("competencies")) {
            newCount += competenciesProvider.newCompetenciesCount
        }
        return newCount
    }
}
