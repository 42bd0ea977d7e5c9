/*
 * Backs the rating screen with data access. It answers the online check through the context
 * service and fetches the current user's existing feedback from the API. To submit, it builds an
 * offline review record, stores it through the compound provider and then asks the repository to
 * send statistics. Dependencies come from the application assembly at construction, except the
 * repository, which is resolved lazily.
 */
package com.elberex.learningprograms.screens.edit_rating

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.getModuleConfiguration
import com.elberex.core.moduleConfiguration
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.data.api.response.FeedbackSingleResponse
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.ProgramOfflineReview
import com.elberex.learningprograms.services.LearningProgramsApiService
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.screens.types.base.interactor.Interactor

class EditRatingInteractor : Interactor() {

    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val contextService =
        BaseApp.getApplication().assembly.getInstance(LearnProgramContextInteractorService::class.java)
    private val learningProgramsApiService =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)
    private val compoundProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)

    /**
     * Looked up in the support services store by the module configuration id and cast. The first
     * use is in sendFeedback, so a failing cast would surface there.
     */
    private val learningProgramCompoundRepository by lazy {
        BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
            .getRepository(moduleConfiguration.id) as LearningProgramCompoundRepository
    }

    fun isOnline(): Boolean {
        return contextService.isOnline()
    }


    suspend fun getUserReview(programId: Int): BaseElberexBean<FeedbackSingleResponse, Any> {
        return learningProgramsApiService.getCurrentUserFeedback(programId)
    }

    /**
     * The review is stored locally before sendStatistics runs. An exception from either step
     * reaches the caller, which the presenter catches on its IO dispatcher.
     */
    suspend fun sendFeedback(programId: Int, mark: Int, comment: String) {
        val feedback = ProgramOfflineReview(programId)
        feedback.userId = userStorage.user.id
        feedback.mark = mark
        feedback.programId = programId
        feedback.comment = comment
        feedback.moduleId = moduleConfiguration.id

        compoundProvider.addReview(feedback)

        learningProgramCompoundRepository.sendStatistics()
    }
}
