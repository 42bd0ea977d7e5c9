/*
 * Builds the detail model for one competency test and carries out the side effects that the
 * details screen triggers. getCompetenciesTest combines four sources into one CompetencyDetails:
 * the stored test, its statistics, the global settings merged with the test's own settings, and
 * the favorite flag. sendIsNew records that the test has been seen and starts a sync. setFavorite
 * writes the favorite state. Every collaborator is fetched from the application assembly when the
 * interactor is constructed.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.data.providers.competencies.CompetenciesIsNewProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.attestationCompetencyFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.screens.types.base.interactor.Interactor

class CompetenciesDetailsInteractor : Interactor() {

    private val competencyProvider: CompetenciesProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesProvider::class.java)
    private val competencyStatisticProvider =
            BaseApp.getApplication().assembly.getInstance(CompetenciesTestStatisticProvider::class.java)
    private val competenciesSettingsProvider =
            BaseApp.getApplication().assembly.getInstance(CompetenciesSettingsProvider::class.java)
    private val competenciesIsNewProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesIsNewProvider::class.java)
    private val networkStateManager = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val synchronizationService: CompetenciesSynchronizationService = BaseApp.getApplication().assembly.getInstance(CompetenciesSynchronizationService::class.java)
    private val favoritesService: FavoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)


    /**
     * Reads from the providers directly, and the presenter calls it on the IO dispatcher. The
     * favorite flag comes from FavoritesService under the "competency_test" type and is copied
     * onto the loaded test before the result is built. So the details show the favorites store,
     * not the flag the test was stored with.
     */
    fun getCompetenciesTest(id: Int): CompetencyDetails {
        val competenciesTest = competencyProvider.getObject(id)
        val competenciesTestStatistic = competencyStatisticProvider.getObject(id)
        // The test's own settings are handed to merge on the global settings object, so merge
        // decides which value wins on a conflict.
        val competenciesTestSettings = competenciesSettingsProvider.settings.merge(competenciesTest.testSettings)
        competenciesTest.isFavorite = favoritesService.isFavorite(id, "competency_test")
        return CompetencyDetails(competenciesTest.name,
                competenciesTest.description,
                competenciesTest.countQuestions,
                competenciesTest.timeLimit,
                competenciesTestStatistic.completedCurrentTurns,
                competenciesTest.turnsCount,
                competenciesTest.isNew,
                competenciesTestSettings,
                competenciesTest.isFavorite)
    }

    val isOnline: Boolean
    get() = networkStateManager.isConnected()

    /**
     * Queues the id in the is-new provider, clears the stored flag, then syncs. The sync listener
     * ignores the outcome, so a failed sync is not reported to the screen.
     */
    fun sendIsNew(id: Int) {
        competenciesIsNewProvider.addCompetencies(id)
        competencyProvider.setIsNew(id, false)
        synchronizationService.sync(EmptyUpdateListener())
    }

    suspend fun setFavorite(id: Int, name: String, favorite: Boolean) {
        favoritesService.updateFavorite(attestationCompetencyFavorite(id, name, favorite))
    }
}
