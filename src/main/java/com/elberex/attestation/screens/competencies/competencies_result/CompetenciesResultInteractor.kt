/*
 * Builds the result of one competency test from the stored test and its statistic, and passes the
 * screen's network check, statistic send and favourite update on to shared services. Every
 * dependency is taken from the application's assembly when the interactor is created. getResult
 * and isStatisticUnsent are plain blocking calls, so the presenter runs them on the IO dispatcher.
 */
package com.elberex.attestation.screens.competencies.competencies_result

import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.screens.common.competency.CompetencyResult
import com.elberex.attestation.screens.common.competency.CompetencyResultItem
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.attestationCompetencyFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The result of a finished competency test, read from its stored statistic.
 */
class CompetenciesResultInteractor : Interactor() {

    private val competencyProvider: CompetenciesProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesProvider::class.java)
    private val statisticProvider =
            BaseApp.getApplication().assembly.getInstance(CompetenciesTestStatisticProvider::class.java)
    private val settingsProvider =
            BaseApp.getApplication().assembly.getInstance(CompetenciesSettingsProvider::class.java)
    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val networkStateManager = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val synchronizationService: CompetenciesSynchronizationService = BaseApp.getApplication().assembly.getInstance(CompetenciesSynchronizationService::class.java)
    private val favoritesService: FavoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)

    /**
     * The three strongest and three weakest competencies, and all of them in stored order. The
     * completion date is in seconds, as the server's timestamp and the time handler give it.
     */
    fun getResult(id: Int): CompetencyResult {
        val test = competencyProvider.getObject(id)
        val statistic = statisticProvider.getOrCreate(id)
        // The statistic's competency list fixes the order of all, and both ranked lists below are
        // drawn from it.
        val all = statistic.competencies.map { CompetencyResultItem(it.name, it.percent) }
        return CompetencyResult(
                id = id,
                userId = userStorage.user.id,
                time = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(TimeUnit.SECONDS.toMillis(statistic.complitedDate))),
                title = test.name,
                attempts = test.turnsCount - statistic.completedCurrentTurns,
                percent = statistic.percent,
                hasResults = all.isNotEmpty(),
                best = all.sortedByDescending { it.progress }.take(TOP_COUNT),
                worst = all.sortedBy { it.progress }.take(TOP_COUNT),
                all = all,
                settings = settingsProvider.settings.merge(test.testSettings),
                isFavorite = favoritesService.isFavorite(id, "competency_test")
        )
    }

    /** True while the statistic of the last attempt has not reached the server. */
    fun isStatisticUnsent(id: Int): Boolean = statisticProvider.getOrCreate(id).changed

    /**
     * Asked again on each read, not cached; the presenter reads it before a new attempt or a
     * resend.
     */
    val isOnline: Boolean
        get() = networkStateManager.isConnected()

    /**
     * Errors reach the caller, which logs them and reloads the result either way.
     */
    suspend fun sendStatistic() = synchronizationService.sendStatistic()

    /**
     * getResult reads the state back through isFavorite with the same id.
     */
    suspend fun setFavorite(id: Int, name: String, favorite: Boolean) {
        favoritesService.updateFavorite(attestationCompetencyFavorite(id, name, favorite))
    }

    companion object {
        /**
         * Size of both the best list and the worst list.
         */
        private const val TOP_COUNT = 3
    }
}
