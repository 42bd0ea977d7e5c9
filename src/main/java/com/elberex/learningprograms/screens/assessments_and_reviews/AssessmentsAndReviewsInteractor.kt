/*
 * Gives the assessments-and-reviews presenter its data access. Three collaborators are taken from
 * the application assembly when the interactor is built, and each method passes its call to one of
 * them and returns the result as it comes back. The connectivity check goes to the context
 * service. The two suspend calls go to the learning programs API service, so callers pick the
 * dispatcher they run on.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserStorage
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.data.api.response.FeedbackListResponse
import com.elberex.learningprograms.data.api.response.FeedbackSingleResponse
import com.elberex.learningprograms.services.LearningProgramsApiService
import com.elberex.screens.types.base.interactor.Interactor

class AssessmentsAndReviewsInteractor : Interactor() {
    private val learningProgramsApiService =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)

    private val contextService =
        BaseApp.getApplication().assembly.getInstance(LearnProgramContextInteractorService::class.java)

    private val userStorage =
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    fun isOnline() = contextService.isOnline()

    /**
     * Returns one page of reviews for the program. The page number is passed through unchanged,
     * and the presenter treats 1 as the first page.
     */
    suspend fun getFeedback(programId: Int, page: Int): BaseElberexBean<FeedbackListResponse, Any> {
        return learningProgramsApiService.getFeedback(programId, page)
    }

    suspend fun getCurrentUserFeedback(programId: Int): BaseElberexBean<FeedbackSingleResponse, Any> {
        return learningProgramsApiService.getCurrentUserFeedback(programId)
    }
}
