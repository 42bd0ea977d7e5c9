/*
 * Gives the competencies sync handler one entry point to the test, statistic and is-new providers.
 * The handler reads pending is-new markers and changed statistics from here, and writes back
 * downloaded tests, downloaded statistics and the server's answers to sent statistics. The
 * timestamp is read from the statistic record and the update time from the test record, which lets
 * the handler compare both against the server's update list.
 */
package com.elberex.attestation.sync.competencies

import com.elberex.attestation.data.db.competencies.CompetenciesStatisticItem
import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.data.dto.competencies.CompetenciesSendStatisticDto
import com.elberex.attestation.data.providers.competencies.CompetenciesIsNewProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.isnew.IsNewDto

class CompetenciesSyncStorage(
    val testProvider: CompetenciesProvider,
    val testStatisticProvider: CompetenciesTestStatisticProvider,
    val isNewProvider: CompetenciesIsNewProvider
) {

    private val favoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)

    fun getChangedIsNew(): List<IsNewDto> {
        return isNewProvider.changedIsNew
    }

    /**
     * For every id in every marker, deletes the stored marker and resets the test's is-new flag to
     * false.
     */
    fun clearChangedIsNew(tests: List<IsNewDto>) {
        tests.forEach {
            it.ids.forEach { id ->
                isNewProvider.deleteObject(id)
                testProvider.setIsNew(id, false)
            }
        }
    }

    fun deleteTest(id: Int) {
        testProvider.deleteObject(id)
    }

    fun getTimestamp(id: Int): Long =
        testStatisticProvider.getOrCreate(id).timestamp

    /**
     * A missing test gives -1, so the handler treats any non-negative server update time as newer.
     */
    fun getTestUpdateAt(id: Int): Long = testProvider.getObject(id)?.updatedAt ?: -1L

    fun saveTests(tests: List<CompetenciesTest>) {
        testProvider.addList(tests)
    }

    fun saveStatistic(statistics: List<CompetenciesTestStatistic>) {
        testStatisticProvider.addList(statistics)
    }

    /**
     * Replaces the competencies list and the percent with the server's values, marks the statistic
     * unchanged, and stores it again.
     */
    fun saveReceivedStatistic(id: Int, dto: CompetenciesSendStatisticDto) {
        val statistic = testStatisticProvider.getOrCreate(id)
        statistic.apply {
            competencies = ArrayList(dto.competencies.map { CompetenciesStatisticItem(it) })
            percent = dto.percent
            changed = false
        }

        testStatisticProvider.addObject(statistic)
    }

    fun getStatistic(): List<CompetenciesTestStatistic> = testStatisticProvider.list

    fun getChangedStatistic() = testStatisticProvider.changedElements

    /**
     * Emptiness depends only on the stored tests, not on statistics or is-new markers.
     */
    fun isEmpty() = testProvider.tests.isEmpty()
}
