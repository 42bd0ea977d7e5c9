/*
 * Builds the list shown on the interview list screen. Interviews are grouped by level, each level
 * becomes a component whose child list holds its interviews, and levels with no interviews are
 * dropped. getItems first emits what the database already holds. It then runs a blocking
 * synchronization and, when that ends, emits the database contents again, this time tagged as
 * network data. All providers are taken from the application assembly when the interactor is
 * constructed, so the application must be set up by then.
 */
package com.elberex.attestation.screens.interviews.list

import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.data.providers.interview.InterviewLevelProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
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
import com.elberex.core.data.ListComponent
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

class InterviewListInteractor : AttestationListInteractor() {

    internal val stringProvider: AttestationStringResourceProvider =
        BaseApp.getApplication().assembly
            .getInstance(AttestationStringResourceProvider::class.java)

    internal val attestationSynchronizationService: AttestationSynchronizationService =
        BaseApp.getApplication().assembly
            .getInstance(AttestationSynchronizationService::class.java)

    internal val materialIconProvider: MaterialIconProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)

    private val interviewLevelProvider: InterviewLevelProvider =
        BaseApp.getApplication().assembly.getInstance(InterviewLevelProvider::class.java)

    private val interviewProvider: InterviewProvider = BaseApp.getApplication().assembly
        .getInstance(InterviewProvider::class.java)

    private val interviewStatisticProvider: InterviewStatisticProvider =
        BaseApp.getApplication().assembly
            .getInstance(InterviewStatisticProvider::class.java)

    /**
     * The listener sees onStart, then the cached database items, then whatever the sync callbacks
     * emit, and finally onCompleted. onCompleted runs only once syncBlocking returns.
     */
    override suspend fun getItems(listener: EmitListener<List<ComponentData>>) {
        listener.onStart()
        listener.onSuccess(getItemsFromDatabase(), Source.DATABASE)

        // syncBlocking blocks its thread, so it runs on Dispatchers.IO to keep the caller's
        // dispatcher free until the sync finishes.
        withContext(Dispatchers.IO) {
            attestationSynchronizationService.syncBlocking(
                object : UpdateListener {
                    override fun onEndUpdate() {
                        // The UpdateListener callbacks are not suspend functions, so runBlocking
                        // bridges to the suspending listener. The list is re-read from the
                        // database after the sync and labelled NETWORK.
                        runBlocking { listener.onSuccess(getItemsFromDatabase(), Source.NETWORK) }
                    }

                    override fun onError(e: Exception) {
                        runBlocking {
                            listener.onError(e)
                        }
                    }
                }
            )
        }

        listener.onCompleted()
    }

    /**
     * Reads all three providers on every call. Levels appear in the order of listOrdered, and
     * interviews within a level keep the order of interviewProvider.list.
     */
    fun getItemsFromDatabase(): List<ComponentData> {
        val interviews = interviewProvider.list

        // Grouping by the nullable levelId means an interview whose levelId matches no level id
        // ends up in a bucket that no level reads, so it is not shown.
        val interviewsByLevelIdMap = mutableMapOf<Int?, MutableList<Interview>>()
        for (interview in interviews) {
            interviewsByLevelIdMap.getOrPut(interview.levelId) { mutableListOf() }
                .add(interview)
        }

        // Statistics are matched to interviews by id. If two statistics share an id, associateBy
        // keeps the last one.
        val interviewStatisticById = interviewStatisticProvider.list
            .associateBy { it.id }

        val interviewLevels = interviewLevelProvider.listOrdered

        return interviewLevels
            .mapNotNull { interviewLevel ->
                val interviewsInLevel = interviewsByLevelIdMap[interviewLevel.id]?.map { interview ->
                    val interviewStatistics = interviewStatisticById[interview.id]

                    ComponentData {
                        +IdComponent(interview.id)
                        +TitleComponent(interview.name)
                        +TypeStringComponent("survey")
                        +ImageErrorComponent(materialIconProvider.getIconLight("survey"))
                        +ClickableComponent()
                        // The new marker is added only for interviews flagged as new. Otherwise
                        // the component carries no IsNewComponent at all.
                        if (interview.isNew) {
                            +IsNewComponent
                        }
                        +DescriptionComponent(
                            stringProvider.getQuestionsCountString(
                                interview.questionCount
                            )
                        )
                        +StatusComponent(
                            if (interviewStatistics?.completed == true) {
                                // SUCCESS requires a statistic to exist and have completed set to
                                // true. A missing statistic, or completed false, gives NONE.
                                StatusMaterial.SUCCESS
                            } else {
                                StatusMaterial.NONE
                            }
                        )
                    }
                }

                // A level with no bucket yields null, which mapNotNull drops. For example, levels
                // A, B and C where only A and C have interviews produce two components. Buckets
                // are created only when an interview is added, so every level that is emitted has
                // at least one child.
                if (interviewsInLevel != null) {
                    ComponentData {
                        +IdComponent(interviewLevel.id)
                        +TitleComponent(interviewLevel.name)
                        +ListComponent(interviewsInLevel)
                    }
                } else {
                    null
                }
            }
    }
}
