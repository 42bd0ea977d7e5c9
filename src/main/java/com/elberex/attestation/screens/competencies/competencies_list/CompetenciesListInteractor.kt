/*
 * Builds the competencies list and delivers it to a listener, first from the local database and
 * then again after a network synchronization. getItems emits cached rows, runs syncBlocking on the
 * IO dispatcher, and re-reads the database from the sync callbacks, so both emissions come from
 * getItemsFromDatabase. That method joins each competency with its test statistic by id and turns
 * the pair into a ComponentData row with a title, a description, an optional new flag and a
 * status. Listener calls come in this order: onStart, onSuccess with DATABASE, then onSuccess with
 * NETWORK or onError, and onCompleted once syncBlocking returns.
 */
package com.elberex.attestation.screens.competencies.competencies_list

import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.screens.common.list.AttestationListInteractor
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.core.services.synchronization.UpdateListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class CompetenciesListInteractor : AttestationListInteractor() {

    val materialIconProvider: MaterialIconProvider =
            BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)

    val stringProvider: AttestationStringResourceProvider =
            BaseApp.getApplication().assembly.getInstance(AttestationStringResourceProvider::class.java)
    val attestationSynchronizationService: AttestationSynchronizationService =
            BaseApp.getApplication().assembly.getInstance(AttestationSynchronizationService::class.java)
    private val competenciesProvider: CompetenciesProvider =
            BaseApp.getApplication().assembly.getInstance(CompetenciesProvider::class.java)

    private val competenciesStatisticProvider: CompetenciesTestStatisticProvider =
            BaseApp.getApplication().assembly.getInstance(CompetenciesTestStatisticProvider::class.java)

    override suspend fun getItems(listener: EmitListener<List<ComponentData>>) {

        listener.onStart()
        // The cached list is emitted before syncing, so the screen can show data even if the
        // network is slow or fails.
        listener.onSuccess(getItemsFromDatabase(), Source.DATABASE)

        withContext(Dispatchers.IO) {
            attestationSynchronizationService.syncBlocking(object : UpdateListener {
                override fun onEndUpdate() {
                    // The callback does not suspend, so runBlocking is needed to call the
                    // suspending listener; it holds the IO thread until delivery finishes.
                    runBlocking { listener.onSuccess(getItemsFromDatabase(), Source.NETWORK) }
                }

                override fun onError(e: Exception) {
                    runBlocking { listener.onError(e) }
                }
            })
        }

        listener.onCompleted()
    }

    fun getItemsFromDatabase(): List<ComponentData> {
        val tests = competenciesProvider.list
        // Indexing by id makes each lookup below constant time; if two statistics share an id,
        // associateBy keeps the last one.
        val statistics = competenciesStatisticProvider.list.associateBy { it.id }
        // Competencies are ordered by id, highest first.
        return tests.sortedByDescending { it.id }.map {
            val statistic = statistics[it.id]
            val testSettings = it.testSettings
            // A competency with no statistic counts as zero completed turns and 0 percent.
            val currentTurn = statistic?.completedCurrentTurns ?: 0
            val turnsCount = it.turnsCount
            val progress = statistic?.percent ?: 0
            ComponentData {
                +IdComponent(it.id)
                +TitleComponent(it.name)
                +TypeStringComponent("competency")
                +ImageErrorComponent(materialIconProvider.getIconLight("competency"))
                +ClickableComponent()
                if (it.isNew) {
                    +IsNewComponent
                }
                // Parts are joined with ", ", so with resultValue 1 and progress 75 the
                // description is "75%, " followed by the turns text.
                val list: ArrayList<String> = arrayListOf()
                // result value 1: progress is shown in percent
                if (testSettings?.resultValue == 1) {
                    list += "$progress%"
                }
                list += stringProvider.getTurnsCountString(turnsCount, currentTurn)
                +DescriptionComponent(list.joinToString(", "))
                // Status depends only on completed turns, not on percent: any completed turn gives
                // SUCCESS, even at 0%.
                val status = if (currentTurn == 0) {
                    StatusMaterial.NONE
                } else {
                    StatusMaterial.SUCCESS
                }
                +StatusComponent(status)
            }
        }
    }
}
