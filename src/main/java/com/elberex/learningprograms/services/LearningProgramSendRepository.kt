package com.elberex.learningprograms.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.SendRepository
import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.db.providers.LearningProgramsIsNewProvider
import com.elberex.learningprograms.data.db.providers.ProgramOfflineReviewsProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramsIsNewBean
import kotlinx.coroutines.CompletableDeferred

/**
 * Sends what the user did offline in the programs of one module: first the material statistics
 * (through MaterialsSendRepository), then the programs seen ("new" marks) and the reviews.
 * What the server took is removed from the offline tables.
 */
class LearningProgramSendRepository(
    private val moduleId: Int
) : SendRepository<ProgramNetworkModel, ProgramSendModel, ProgramDatabaseModel>(
    ProgramNetworkToDatabaseMapper(), ProgramDatabaseToSendMapper()
) {

    private val apiService: LearningProgramsApiService by lazy {
        BaseApp.application.assembly.getInstance(LearningProgramsApiService::class.java)
    }
    private val isNewProvider: LearningProgramsIsNewProvider by lazy {
        BaseApp.application.assembly.getInstance(LearningProgramsIsNewProvider::class.java)
    }
    private val offlineReviewsProvider: ProgramOfflineReviewsProvider by lazy {
        BaseApp.application.assembly.getInstance(ProgramOfflineReviewsProvider::class.java)
    }
    private val materialsSendRepository: MaterialsSendRepository by lazy(LearningProgramSendRepositorySpecialInlinedLazyInjectClosure()::invoke)

    /**
     * The material statistics go first; a failure there is thrown to the caller before the
     * programs' own data is sent.
     */
    override suspend fun sendDataImmediately(emitter: EmitListener<ProgramDatabaseModel>?, vararg args: Any) {
        val materialUpdate = CompletableDeferred<Unit>()
        materialsSendRepository.sendData(
            EmitBuilder<MaterialDatabaseModel>()
                .onStart(LearningProgramSendRepositorySendDataImmediatelyClosure5())
                .onError(LearningProgramSendRepositorySendDataImmediatelyClosure3(materialUpdate))
                .onCompleted(LearningProgramSendRepositorySendDataImmediatelyClosure4(materialUpdate))
                .build()
        )
        materialUpdate.await()

        super.sendDataImmediately(
            EmitBuilder<ProgramDatabaseModel>()
                .onStart(LearningProgramSendRepositorySendDataImmediatelyClosure2(emitter))
                .onError(LearningProgramSendRepositorySendDataImmediatelyClosure6(emitter))
                .onSuccess(LearningProgramSendRepositorySendDataImmediatelyClosure7(emitter))
                .onCompleted(LearningProgramSendRepositorySendDataImmediatelyClosure8(emitter))
                .build(),
            *args
        )
    }

    /**
     * Only this module's "new" marks are sent; the offline reviews carry their module id.
     */
    override suspend fun getFromDatabase(vararg args: Any): ProgramDatabaseModel {
        return ProgramDatabaseModel(
            isNewProvider.list.filter { it.moduleId == moduleId },
            offlineReviewsProvider.list.filter { it.moduleId == moduleId }
        )
    }

    override suspend fun addToNetwork(model: ProgramSendModel): ProgramNetworkModel {
        val sentIsNew: List<LearningProgramsIsNewBean> =
            if (model.isNewIds.isEmpty()) {
                emptyList()
            } else {
                val response = apiService.sendIsNew(moduleId, model.isNewIds.map { it.id })
                model.isNewIds.takeIf { response.success.toBoolean() } ?: emptyList()
            }
        val sentReviewIds: List<Int> =
            if (model.reviews.isEmpty()) {
                emptyList()
            } else {
                val response = apiService.sendFeedback(moduleId, model.reviews)
                // An offline review is stored with its program id as its id.
                model.reviews.map { it.programId }.takeIf { response.success.toBoolean() } ?: emptyList()
            }
        return ProgramNetworkModel(sentIsNew, sentReviewIds)
    }

    override suspend fun addToDatabase(model: ProgramDatabaseModel) {
        isNewProvider.deleteListByIds(model.isNewIds().map { it.id }, LearningProgramsIsNewBean.COLUMN_ID)
        offlineReviewsProvider.deleteListByIds(model.reviews.map { it.id }, "id")
    }

    /**
     * What could not be sent stays in the offline tables for the next try.
     */
    override fun onError(error: Throwable) {
    }
}
