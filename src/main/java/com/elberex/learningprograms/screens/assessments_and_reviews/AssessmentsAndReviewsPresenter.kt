/*
 * Runs a paged list of program reviews. When the screen is shown, it sends an analytics event and
 * asks the view to reset paging, and the list calls onLoadPage for each page after that. Each load
 * first fetches the current user's own review, then the requested page, both on the IO dispatcher,
 * and turns them into list rows on the main thread. Page 1 replaces the list and gets a leading
 * header row, while later pages are added to the end. The user's mark is kept in rating so the
 * edit-rating screen can start from it.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews

import com.elberex.core.app.BaseApp
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.data.api.response.FeedbackListResponse
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class AssessmentsAndReviewsPresenter :
    ListPresenter<LearningProgramsRouter, AssessmentsAndReviewsView, AssessmentsAndReviewsInteractor, AssessmentsAndReviewsScreenArguments>(),
    CoroutineScope, OnRequestPageListener {

    private val analyticService =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    /**
     * Holds the mark of the current user's review, set during onLoadPage. It stays 0 until a load
     * finds such a review and is not reset if a later load finds none.
     */
    private var rating: Float = 0f

    /**
     * The getter builds a new SupervisorJob on each read, so each launch gets its own parent job
     * instead of sharing one.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    override fun showed() {
        super.showed()
        analyticService.sendAssessmentsAndReviewsOpenEvent()
        view.resetPage()
    }

    /**
     * Gets the page number to fetch. The callback receives true when this page equals the server's
     * page count, which tells the list that no more pages follow. When offline, it only shows a
     * toast and never calls the callback.
     */
    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        if (interactor.isOnline()) {
            try {
                launch {
                    var currentUserId = 0
                    var isUserCommented = false

                    view.fadeInProgress()

                    // Any failure in the two requests or the mapping, including a null success on
                    // the list response, lands in this catch and shows the no-network toast.
                    // Progress is hidden afterwards in both cases.
                    try {
                        val currentUserFeedback = withContext(Dispatchers.IO) {
                            interactor.getCurrentUserFeedback(arguments.programId)
                        }

                        val feedbackList = withContext(Dispatchers.IO) {
                            interactor.getFeedback(arguments.programId, page = page)
                        }

                        // A null success means the user has no review of their own, so
                        // currentUserId stays 0 and isUserCommented stays false.
                        if (currentUserFeedback.success != null) {
                            currentUserId = currentUserFeedback.success!!.feedback.userId
                            isUserCommented = true
                            rating = currentUserFeedback.success!!.feedback.mark.toFloat()
                        }

                        if (page == 1) {
                            view.setData(
                                mapToListFeedbackAndMeta(
                                    feedbackList.success!!,
                                    isUserCommented = isUserCommented,
                                    currentUserId = currentUserId,
                                    isFirstPage = true
                                )
                            )
                        } else {
                            view.addAll(
                                mapToListFeedbackAndMeta(
                                    feedbackList.success!!,
                                    isUserCommented = isUserCommented,
                                    currentUserId = currentUserId
                                )
                            )
                        }

                        // For example, with pagesCount 3, loading page 3 passes true and loading
                        // page 2 passes false.
                        onLoadCallback.onLoadPageFinished(page == feedbackList.success!!.meta.pagination.pagesCount)
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                        view.showNoNetworkToast()
                    }
                    view.fadeOutProgress()
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        } else {
            view.showNoNetworkToast()
        }
    }


    /**
     * Opens the edit screen with the stored rating and true as the third argument. onRatingChanged
     * passes the newly chosen value and false instead.
     */
    fun openEditRatingScreen() {
        if (interactor.isOnline()) {
            router.startEditRatingScreen(rating, arguments.programId, true)
        } else {
            view.showNoNetworkToast()
        }
    }

    fun onRatingChanged(rating: Float) {
        if (interactor.isOnline()) {
            router.startEditRatingScreen(rating, arguments.programId, false)
        } else {
            view.showNoNetworkToast()
        }
    }

    override fun back() {
        router.goBackToLearningProgramScreen()
    }

    /**
     * Builds the rows for one page. Each review row carries the page's feedback meta, plus a
     * ProgramMeta made from the screen arguments and isUserCommented, and is marked as the current
     * user's when its userId matches. For example, 5 reviews on page 1 give 6 rows, the first
     * being a header with null feedback.
     */
    private fun mapToListFeedbackAndMeta(
        feedbackList: FeedbackListResponse,
        isUserCommented: Boolean,
        currentUserId: Int,
        isFirstPage: Boolean = false
    ): List<FeedbackAndMeta> {
        val list = mutableListOf<FeedbackAndMeta>()

        if (isFirstPage) {
            list.add(
                FeedbackAndMeta(
                    feedback = null,
                    feedbackMeta = feedbackList.feedbackMeta,
                    programMeta = ProgramMeta(
                        arguments.isFinishedProgram,
                        arguments.isFeedbackAvailable,
                        isUserCommented
                    )
                )
            )
        }

        for (feedback in feedbackList.feedbackList) {
            list.add(
                FeedbackAndMeta(
                    feedback = feedback,
                    feedbackMeta = feedbackList.feedbackMeta,
                    programMeta = ProgramMeta(
                        arguments.isFinishedProgram,
                        arguments.isFeedbackAvailable,
                        isUserCommented
                    ),
                    isCurrentUser = feedback.userId == currentUserId
                )
            )
        }
        return list
    }
}
