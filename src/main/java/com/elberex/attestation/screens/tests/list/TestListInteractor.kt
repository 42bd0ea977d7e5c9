/*
 * Builds the level-grouped test list for a tests screen. getItems first emits what is already
 * stored, then runs a blocking synchronization on the IO dispatcher and emits the stored data
 * again when the update ends. getItemsFromDatabase joins each test with its statistic by id and
 * nests the tests under their levels, one ComponentData per level. All providers are looked up
 * from the application assembly when the interactor is constructed.
 */
package com.elberex.attestation.screens.tests.list

import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.common.list.AttestationListInteractor
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.providers.StatusIconProvider
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.core.services.synchronization.UpdateListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class TestListInteractor : AttestationListInteractor() {

    private val testLevelProvider = BaseApp.getApplication().assembly.getInstance(TestLevelProvider::class.java)
    private val testsProvider = BaseApp.getApplication().assembly.getInstance(TestProvider::class.java)
    private val testStatisticProvider = BaseApp.getApplication().assembly.getInstance(TestStatisticProvider::class.java)
    internal val stringProvider = BaseApp.getApplication().assembly.getInstance(AttestationStringResourceProvider::class.java)
    internal val attestationSynchronizationService = BaseApp.getApplication().assembly.getInstance(AttestationSynchronizationService::class.java)
    internal val materialIconProvider = BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)
    internal val statusIconProvider = BaseApp.getApplication().assembly.getInstance(StatusIconProvider::class.java)

    /**
     * The listener sees onStart, a database emit, then either a network emit or an error from the
     * sync, and finally onCompleted. onCompleted runs only after syncBlocking has returned and the
     * IO context has been left.
     */
    override suspend fun getItems(listener: EmitListener<List<ComponentData>>) {
        listener.onStart()
        listener.onSuccess(getItemsFromDatabase(), Source.DATABASE)

        // Sync on the IO dispatcher; after the update the database items are emitted again
        withContext(Dispatchers.IO) {
            attestationSynchronizationService.syncBlocking(object : UpdateListener {
                override fun onEndUpdate() {
                    // The callback is not suspending, so runBlocking bridges into the listener
                    // call on the thread that fires the callback.
                    runBlocking {
                        listener.onSuccess(getItemsFromDatabase(), Source.NETWORK)
                    }
                }

                override fun onError(e: Exception) {
                    runBlocking {
                        listener.onError(e)
                    }
                }
            })
        }

        listener.onCompleted()
    }

    /**
     * Tests with no questions are dropped before grouping. Levels are visited in listOrdered
     * order, and a level with no remaining tests maps to null, so mapNotNull leaves it out of the
     * result.
     */
    fun getItemsFromDatabase(): List<ComponentData> {
        return testsProvider
                .list
                .filter { it.questions.isNotEmpty() }
                .groupBy { it.levelId }
                .let { testsByLevelId ->
                    val testsStatistic = testStatisticProvider
                            .list
                            .associateBy { it.id }
                    val levels = testLevelProvider.listOrdered
                    return@let levels.mapNotNull { level ->
                        val items = testsByLevelId[level.id]?.sortedBy { it.order }
                                ?.filter { it.questions.size > 0 }
                                ?.map { test ->
                                    val statistic = testsStatistic[test.id]
                                    val testSettings = test.testSettings
                                    // A test with no statistic counts as 0 user scores and turn 0.
                                    val userScores = statistic?.userScores ?: 0
                                    val maxScores = test.maxScores
                                    val currentTurn = statistic?.currentTurn ?: 0
                                    val turnsCount = test.turnsCount
                                    // Float arithmetic: maxScores 20 and userScores 15 give 100 /
                                    // 20 * 15 = 75.0. When maxScores is 0, the division gives
                                    // Infinity, which becomes NaN when userScores is also 0.
                                    val percent = 100f / maxScores * userScores
                                    // Without test settings, the required percent falls back to 0.
                                    val requiredPercent = testSettings?.percentGood ?: 0
                                    // Only an explicit true marks the test as checking; a null
                                    // statistic counts as false.
                                    val isChecking = statistic?.isChecking == true
                                    // Each test row is built from the values above together with
                                    // this interactor and its level.
                                    ComponentData(TestListInteractorGetItemsFromDatabaseItemsClosure1x3x1(test, this@TestListInteractor, level, isChecking, turnsCount, currentTurn, testSettings, maxScores, userScores, percent, requiredPercent))
                                }
                        // A level produces an entry only when it has a test list. Its id, its name
                        // and the nested list of test rows are added to that entry in this order.
                        items?.let {
                            ComponentData {
                                +(IdComponent(level.id))
                                +(TitleComponent(level.name))
                                +(ListComponent(items))
                            }
                        }
                    }
                }
    }
}
