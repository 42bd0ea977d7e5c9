/*
 * Handles the data side of one competency test run: it fetches the questions from the server and
 * reads, updates and saves the test's statistic record through the providers. updateTimestamp and
 * incrementTurnsCount each fetch or create the statistic, change it and save it back with
 * addObject. endSession marks the record completed, saves it and starts a synchronization, calling
 * back when that ends. The endedSession flag is shared state set by the first endSession call and
 * never reset here, so each interactor instance ends at most one session.
 */
package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.data.response.competencies.CompetenciesTestQuestionsResponse
import com.elberex.attestation.data.services.CompetenciesApiService
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

internal class CompetencyProcessInteractor @Inject constructor(
    @TestStrictMode
    private val strictMode: Boolean,
    private val competenciesApi: CompetenciesApiService,
    private val competenciesProvider: CompetenciesProvider,
    private val competenciesTestStatisticProvider: CompetenciesTestStatisticProvider,
    private val synchronizationService: CompetenciesSynchronizationService) : Interactor() {

    /**
     * Read and set only inside the synchronized endSession; once true, later endSession calls
     * return without saving, syncing or running their listener.
     */
    @Volatile
    private var endedSession = false

    fun loadQuestions(id: Int): Single<CompetenciesTestQuestionsResponse> {
        // The API wraps its payload, so only the success part is passed on to the presenter.
        return competenciesApi.questionsByTestId(id)
            .map { it.success }
    }

    fun getCompetency(id: Int): CompetenciesTest {
        return competenciesProvider.getObject(id)
    }

    fun getCompetencyStatistic(id: Int): CompetenciesTestStatistic {
        return competenciesTestStatisticProvider.getObject(id)
    }

    /**
     * The new turn comes from completedCurrentTurns, not from the stored currentTurn, and the
     * record is marked not completed; for example, completedCurrentTurns 2 gives currentTurn 3,
     * which is saved and returned.
     */
    fun incrementTurnsCount(testId: Int): Int {
        val statistic = competenciesTestStatisticProvider.getOrCreate(testId)
        val newTurn = statistic.completedCurrentTurns + 1
        statistic.currentTurn = newTurn
        statistic.completed = false
        competenciesTestStatisticProvider.addObject(statistic)

        return newTurn
    }


    /**
     * Interrupt and finish both end here, and whichever comes first wins; the second caller's
     * listener is never invoked.
     */
    @Synchronized
    fun endSession(statistic: CompetenciesTestStatistic, listener: (() -> Unit)?) {
        if (endedSession) {
            return
        } else {
            endedSession = true
        }

        statistic.completed = true
        competenciesTestStatisticProvider.addObject(statistic)

        // The listener runs on both success and error, so the caller's progress and navigation go
        // ahead whether or not the sync worked.
        synchronizationService.syncAndWaitOnMainThread(object : EmptyUpdateListener() {

            override fun onEndUpdate() {
                super.onEndUpdate()

                listener?.invoke()
            }

            override fun onError(e: Exception) {
                super.onError(e)

                listener?.invoke()
            }
        })
    }

    /**
     * Update statistic timestamp.
     */
    fun updateTimestamp(id: Int, timestamp: Long) {
        val statistic = competenciesTestStatisticProvider.getOrCreate(id)
        statistic.timestamp = timestamp
        statistic.changed = true

        // Zero means no start yet, so startTime is set only on the first update and is kept on
        // later reloads.
        if (statistic.startTime == 0L) {
            statistic.startTime = timestamp
        }

        // The completion date is set one past the timestamp; for example, timestamp 1000 gives
        // 1001.
        statistic.complitedDate = timestamp + 1

        competenciesTestStatisticProvider.addObject(statistic)
    }

}
