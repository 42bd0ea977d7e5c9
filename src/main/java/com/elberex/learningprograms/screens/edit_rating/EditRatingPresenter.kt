/*
 * Drives the screen where a user rates a learning program, optionally with a comment. viewCreated
 * loads the program from the local provider and sets who will see the review. In edit mode
 * (isChangeAssessments) it also fetches the existing feedback online to prefill the rating, mark
 * text and comment. onMarkOrCommentChanged enables the submit button only for a valid mark that,
 * in edit mode, differs from those prefilled values. onMarkClick submits on the IO dispatcher,
 * then on Main sends analytics and routes to the reviews list or back with a result, or shows a
 * connect toast when offline.
 */
package com.elberex.learningprograms.screens.edit_rating

import com.elberex.core.app.BaseApp
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.api.response.FeedbackSingleResponse
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.ProgramReview
import com.elberex.learningprograms.screens.details.EditRatingResultScreenArguments
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class EditRatingPresenter : Presenter<LearningProgramsRouter, EditRatingView, EditRatingInteractor,
        EditRatingScreenArguments>(), CoroutineScope {

    /**
     * Assigned only after a successful fetch in edit mode, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var review: FeedbackSingleResponse

    private val compoundProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val stringProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)
    val analyticService =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
    val rateAppService =
        BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)
    val keyStore =
        BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)

    /**
     * Stays a default LearningProgram when no program matches the id, so onMarkClick then reads
     * its default flags and feedback count.
     */
    var program = LearningProgram()
    /**
     * Baseline values from the existing feedback. onMarkOrCommentChanged compares the current
     * input against them to detect an unchanged edit.
     */
    private var markForView = 1f
    private var commentForView = ""

    /**
     * The getter builds a new SupervisorJob on each access, so every launch gets its own job and
     * none of them share a parent to cancel.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    override fun viewCreated() {
        super.viewCreated()

        val programs = compoundProvider.getLearningProgramsByIds(arguments.programId)
        if (programs.isNotEmpty()) {
            program = programs.first()
            if (program.isAnotherUserFeedbackAvaialable) {
                view.setWhoSeeText(stringProvider.allUsersWillSeeText)
            } else {
                view.setWhoSeeText(stringProvider.onlyAdminWillSeeText)
            }

            // The prefill runs only when online. Offline, the fields stay unfilled and the button
            // stays disabled until the input changes.
            if (arguments.isChangeAssessments) {
                if (interactor.isOnline()) {
                    launch {
                        view.fadeInProgress()
                        try {
                            val feedback = interactor.getUserReview(arguments.programId)
                            review = feedback.success
                            markForView = review.feedback.mark.toFloat()
                            commentForView = review.feedback.comment ?: ""

                            view.setRating(markForView)
                            view.setMarkText(getMarkLocalizeText(markForView))
                            view.setCommentText(commentForView)

                            // After the fetch, the hint says all users will see the review only if
                            // the program allows it and the stored feedback's status is "active".
                            if (program.isAnotherUserFeedbackAvaialable && review.feedback.status == "active") {
                                view.setWhoSeeText(stringProvider.allUsersWillSeeText)
                            } else {
                                view.setWhoSeeText(stringProvider.onlyAdminWillSeeText)
                            }
                        } catch (t: Throwable) {
                            t.printStackTrace()
                            view.showNoNetworkToast()
                        }
                        // Placed after try/catch so the progress indicator hides on both success
                        // and failure.
                        view.fadeOutProgress()
                    }
                }
            } else {
                // For a new rating, the stars start from the rating passed in the arguments.
                view.setRating(arguments.rating)
            }

            if (program.isFeedbackCommentAvaialable) {
                view.showCommentField()
            } else {
                view.hideCommentField()
            }
        }

        // Outside the programs check, so edit mode starts with the button disabled even when no
        // program was found.
        if (arguments.isChangeAssessments)
            view.disableMarkButton()
    }

    fun onMarkOrCommentChanged(mark: Float, comment: String) {

        view.setMarkText(getMarkLocalizeText(mark))

        // For example, with a loaded mark of 4 and comment "ok", moving to 5 enables the button,
        // and returning to 4 with "ok" disables it again. A mark below MIN_RATING always disables
        // it.
        if ((arguments.isChangeAssessments && markForView == mark
                    && comment == commentForView) || !(mark >= ProgramReview.MIN_RATING)
        ) {
            view.disableMarkButton()
        } else {
            view.enableMarkButton()
        }
    }

    fun onMarkClick(rating: Int, comment: String) {
        launch(coroutineContext) {
            withContext(Dispatchers.IO) {
                try {
                    interactor.sendFeedback(arguments.programId, rating, comment)
                    keyStore.setInt("last_rate_of_program", rating)
                    // Low ratings count as a negative event for the rate-app prompt
                    if (rating <= 3) {
                        rateAppService.onNegativeEvent()
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                    view.showNoNetworkToast()
                }
            }

            withContext(Dispatchers.Main) {
                // Online state is checked after the send has finished, not before it.
                if (interactor.isOnline()) {
                    if (comment.isEmpty()) {
                        analyticService.sendNewRatingNoCommentEvent()
                    } else {
                        analyticService.sendNewRatingWithCommentEvent()
                    }
                    // Opens the reviews screen only when the program has at least MIN_REVIEW_COUNT
                    // feedbacks and shows other users' feedback. Otherwise it returns with a
                    // result carrying the edit flag.
                    if (program.feedbackCount >= ProgramReview.MIN_REVIEW_COUNT && program.isAnotherUserFeedbackAvaialable) {
                        router.startAssessmentsAndReviewsScreen(
                            arguments.programId, true, program.isFeedbackAvaialable
                        )
                    } else {
                        router.backWithResult(EditRatingResultScreenArguments(arguments.isChangeAssessments))
                    }
                } else {
                    view.showToastConnectToInternetForLeaveReview()
                    back()
                }
            }
        }
    }

    /**
     * Also used after an offline submit, so both paths land on the learning program screen.
     */
    override fun back() {
        router.goBackToLearningProgramScreen()
    }

    /**
     * Matches exact whole values from 1 to 5. Anything else, such as 0 or 2.5, yields an empty
     * string.
     */
    private fun getMarkLocalizeText(rating: Float): String {
        return when (rating) {
            1f -> {
                stringProvider.reviewTerribleText
            }
            2f -> {
                stringProvider.reviewBadText
            }
            3f -> {
                stringProvider.reviewOKText
            }
            4f -> {
                stringProvider.reviewGoodText
            }
            5f -> {
                stringProvider.reviewGreatText
            }
            else -> {
                ""
            }
        }
    }
}
