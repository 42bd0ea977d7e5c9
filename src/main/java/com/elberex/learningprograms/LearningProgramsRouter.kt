/*
 * Maps navigation requests of the learning-programs feature onto the shared Router. Each start
 * method picks a screen class, wraps its inputs in that screen's arguments object, and calls
 * forward, setRoot or replace, which it inherits from BaseRouter. start() turns an optional
 * deeplink into a series of addScreenToBuffer steps: the programs list as root, then a program's
 * details and possibly its comments, then a category page. The injected isTablet flag chooses
 * which details screen is used. Every path that opens details tags that screen with the
 * LEARNING_PROGRAM mark, and goBackToLearningProgramScreen returns to that mark.
 */
package com.elberex.learningprograms

import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.Deeplink
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.ResultListener
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.core.screens.pdf.PdfAndroidScreen
import com.elberex.core.screens.pdf.PdfArguments
import com.elberex.core.screens.presentation.html.HtmlArguments
import com.elberex.core.screens.presentation.html.HtmlScreen
import com.elberex.core.screens.presentation.scorm.ScormArguments
import com.elberex.learningprograms.deeplinks.LearningProgramParsedData
import com.elberex.learningprograms.deeplinks.LearningProgramParser
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsScreen
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsScreenArguments
import com.elberex.learningprograms.screens.comments.ProgramCommentsScreen
import com.elberex.learningprograms.screens.description.DescriptionDetailsArguments
import com.elberex.learningprograms.screens.description.DescriptionDetailsScreen
import com.elberex.learningprograms.screens.details.LearningProgramDetailsArgument
import com.elberex.learningprograms.screens.details.LearningProgramDetailsScreen
import com.elberex.learningprograms.screens.details.LearningProgramDetailsView
import com.elberex.learningprograms.screens.details.PhoneLearningProgramDetailsScreen
import com.elberex.learningprograms.screens.details.TabletLearningProgramDetailsScreen
import com.elberex.learningprograms.screens.edit_rating.EditRatingScreen
import com.elberex.learningprograms.screens.edit_rating.EditRatingScreenArguments
import com.elberex.learningprograms.screens.interactions.ListInteractionsScreen
import com.elberex.learningprograms.screens.interactions.ListInteractionsScreenArguments
import com.elberex.learningprograms.screens.interactions.mcq.ProgramMaterialInteractionMcqAndroidScreen
import com.elberex.learningprograms.screens.interactions.mcq.ProgramMaterialInteractionMcqArguments
import com.elberex.learningprograms.screens.interactions.video.ProgramMaterialInteractionVideoScreen
import com.elberex.learningprograms.screens.interactions.video.ProgramMaterialInteractionVideoScreenArguments
import com.elberex.learningprograms.screens.longread.LongreadScreen
import com.elberex.learningprograms.screens.longread.LongreadScreenArguments
import com.elberex.learningprograms.screens.longread_contents.LongreadContentsArguments
import com.elberex.learningprograms.screens.longread_contents.LongreadContentsScreen
import com.elberex.learningprograms.screens.main.LearningProgramsScreen
import com.elberex.learningprograms.screens.material_not_available.MaterialNotAvailableArguments
import com.elberex.learningprograms.screens.material_not_available.MaterialNotAvailableScreen
import com.elberex.learningprograms.screens.more.LearningProgramMoreAndroidScreen
import com.elberex.learningprograms.screens.more.LearningProgramMoreScreenArguments
import com.elberex.learningprograms.screens.scorm.ProgramScormScreen
import com.elberex.learningprograms.screens.tags.LearnProgramTagsScreen
import com.elberex.learningprograms.screens.tags.TagsArgument
import com.elberex.learningprograms.screens.test.answers.LearningProgramsMaterialTestAnswersArguments
import com.elberex.learningprograms.screens.test.answers.LearningProgramsMaterialTestAnswersScreen
import com.elberex.learningprograms.screens.test.grid_answers.LearningProgramsMaterialTestGridAnswersArguments
import com.elberex.learningprograms.screens.test.grid_answers.LearningProgramsMaterialTestGridAnswersScreen
import com.elberex.learningprograms.screens.test.process.ProgramMaterialTestArguments
import com.elberex.learningprograms.screens.test.process.ProgramMaterialTestScreen
import com.elberex.learningprograms.screens.video.ProgramVideoAndroidScreen
import com.elberex.learningprograms.screens.video.ProgramVideoScreenArguments
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.routing.ScreenRouterState
import javax.inject.Inject

/**
 * The router is handed straight to BaseRouter. isTablet is injected under the IsTablet qualifier
 * and is read only by getNeededDetailsScreen.
 */
class LearningProgramsRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>,
    @param:IsTablet private val isTablet: Boolean
) : BaseRouter(router) {

    /**
     * LEARNING_PROGRAM is both the mark added to details screens and the target of
     * goBackToLearningProgramScreen, so a single constant keeps the two in step.
     */
    companion object {
        const val LEARNING_PROGRAM = "learning_program"
        const val LIST_INTERACTIONS = "list_interactions"
    }

    /**
     * The parser is created for each router instance rather than injected, and only start() uses
     * it.
     */
    private val parser = LearningProgramParser()

    /**
     * A null deeplink opens only the programs list. A non-null deeplink is parsed, and each part
     * it carries adds its own buffered step, in the order written below.
     */
    override fun start(deeplink: Deeplink?) {
        if (deeplink != null) {
            val data: LearningProgramParsedData = parser.parse(deeplink)
            // The programs list is made the root first, so any screens the deeplink opens are
            // stacked above it.
            addScreenToBuffer { setRoot(LearningProgramsScreen::class.java) }
            // The details steps are queued only when the deeplink yields a program id. Inside this
            // block, it is that id.
            data.learningProgramId?.let {
                addScreenToBuffer {
                    val argument = LearningProgramDetailsArgument(it)
                    // A commentId of -1 becomes null in the arguments. For example, commentId 42
                    // gives CommentsArguments(id, 42), while -1 gives CommentsArguments(id, null).
                    val arguments = CommentsArguments(it, data.commentId?.takeIf { id -> id != "-1".toInt() })
                    // removeStack gets the same class and argument objects that the forwards below
                    // use, so both calls refer to identical screen and argument pairs. It must run
                    // before those forwards.
                    removeStack(
                        StackItem(getNeededDetailsScreen(), argument),
                        StackItem(ProgramCommentsScreen::class.java, arguments),
                    )
                    forward(getNeededDetailsScreen(), argument)
                    // The mark is added right after details opens and before comments opens, so it
                    // lands on the details screen and not on the comments screen.
                    addMarkToCurrentScreen(LEARNING_PROGRAM)
                    // This checks the raw data.commentId, not the filtered value. Any non-null id,
                    // including -1, therefore opens the comments screen. The inner it shadows the
                    // program id.
                    data.commentId?.let {
                        forward(ProgramCommentsScreen::class.java, arguments)
                    }
                }
            }
            // The category step does not depend on the program id. When both are present, the More
            // screen is queued after details and comments, and its arguments carry no filter
            // controller.
            data.categoryId?.let {
                addScreenToBuffer { forward(LearningProgramMoreAndroidScreen::class.java, LearningProgramMoreScreenArguments(it)) }
            }

        } else {
            // With no deeplink, the list is forwarded rather than set as root.
            addScreenToBuffer { forward(LearningProgramsScreen::class.java) }
        }
    }

    /**
     * The callback travels inside TagsArgument, so the tags screen can send a String back to the
     * caller.
     */
    fun startTagsScreen(categoryId: Int, callback: (String) -> Unit) {
        forward(LearnProgramTagsScreen::class.java, TagsArgument(categoryId = categoryId, callback = callback))
    }

    /**
     * When isSkipHomeScreen is true, details replaces the stack as its root, with nothing under
     * it. Otherwise details is pushed on top. materialId is optional and passed through unchanged.
     */
    fun startLearnProgramDetailsScreen(
        id: Int,
        isSkipHomeScreen: Boolean = false,
        materialId: Int? = null,
    ) {
        if (isSkipHomeScreen) {
            setRoot(getNeededDetailsScreen(), LearningProgramDetailsArgument(id, materialId))
        } else {
            forward(getNeededDetailsScreen(), LearningProgramDetailsArgument(id, materialId))
        }
        // The mark is added in both branches, so goBackToLearningProgramScreen can return here
        // whichever way the screen was opened.
        addMarkToCurrentScreen(LEARNING_PROGRAM)
    }

    /**
     * Returns a class, not an instance. The tablet or phone variant is chosen only by the isTablet
     * value injected at construction.
     */
    internal fun getNeededDetailsScreen(): Class<out LearningProgramDetailsScreen<out LearningProgramDetailsView>> {
        return if (isTablet) {
            TabletLearningProgramDetailsScreen::class.java
        } else {
            PhoneLearningProgramDetailsScreen::class.java
        }
    }

    /**
     * This makes the same root-or-push choice as startLearnProgramDetailsScreen, and the
     * filterController reaches the More screen through its arguments.
     */
    fun startLearnProgramMoreScreen(
        categoryId: Int,
        filterController: FilterController<ComponentData>,
        isSkipHomeScreen: Boolean,
    ) {
        if (isSkipHomeScreen) {
            setRoot(LearningProgramMoreAndroidScreen::class.java, LearningProgramMoreScreenArguments(categoryId, filterController))
        } else {
            forward(LearningProgramMoreAndroidScreen::class.java, LearningProgramMoreScreenArguments(categoryId, filterController))
        }
    }

    /**
     * customSettings may be null, and callback defaults to null, so callers can leave it out.
     */
    fun startPdfScreen(
        title: String,
        url: String,
        customSettings: PdfSettingsBean?,
        callback: (() -> Unit)? = null,
    ) {
        forward(PdfAndroidScreen::class.java, PdfArguments(title, url, customSettings, callback))
    }

    /**
     * Named arguments matter here because ScormArguments takes url before title, the reverse of
     * this method's parameters. The function parameter is passed on as scormDataUpdate.
     */
    fun startScormScreen(
        title: String,
        url: String,
        data: String?,
        mobileIncompatibility: Boolean,
        webLinkToMaterial: String,
        analyticArgs: Map<String, Any?>,
        function: (String) -> Unit,
    ) {
        forward(
            ProgramScormScreen::class.java, ScormArguments(
                url = url,
                title = title,
                data = data,
                mobileIncompatibility = mobileIncompatibility,
                webLinkToMaterial = webLinkToMaterial,
                analyticArgs = analyticArgs,
                scormDataUpdate = function,
            )
        )
    }

    /**
     * HtmlArguments is built positionally as url, title, callback, status. Both url and title are
     * Strings, so swapping them would still compile and would only show up at runtime.
     */
    fun startHtmlScreen(
        title: String,
        url: String,
        status: String,
        function: () -> Unit,
    ) {
        forward(HtmlScreen::class.java, HtmlArguments(url, title, function, status))
    }

    /**
     * The nullable component parameters are forwarded as they are, with no null checks at this
     * level.
     */
    fun startDescriptionScreen(
        programId: Int,
        header: ComponentData?,
        programProgressComponent: ComponentData?,
        ratingComponent: ComponentData?,
        isPassedProgram: Boolean,
        isFeedbackAvailable: Boolean,
    ) {
        forward(
            DescriptionDetailsScreen::class.java, DescriptionDetailsArguments(
                programId,
                header,
                programProgressComponent,
                ratingComponent,
                isPassedProgram,
                isFeedbackAvailable
            )
        )
    }

    /**
     * The download callback is a ResultListener of Any?, so this router imposes no result type.
     */
    fun startMaterialNotAvailableScreen(
        fromMaterial: Boolean,
        downloadMaterialsCallback: ResultListener<Any?>,
        id: Int,
    ) {
        forward(MaterialNotAvailableScreen::class.java, MaterialNotAvailableArguments(fromMaterial, downloadMaterialsCallback, id))
    }

    /**
     * The test screen gets both the material id and the program id.
     */
    fun startMaterialTestScreen(materialId: Int, programId: Int) {
        forward(ProgramMaterialTestScreen::class.java, ProgramMaterialTestArguments(materialId, programId))
    }

    /**
     * Pops one screen through router.back(). No screen is forwarded here.
     */
    fun startMaterialTestResultScreen(materialId: Int) {
        router.back()
    }

    /**
     * Returns to the screen tagged LEARNING_PROGRAM, which is the details screen opened by start()
     * or startLearnProgramDetailsScreen.
     */
    fun goBackToLearningProgramScreen() {
        router.back(LEARNING_PROGRAM)
    }

    /**
     * isShowBestResult is passed through to the grid screen's arguments together with both ids.
     */
    fun startMaterialTestAnswersGridScreen(
        materialId: Int,
        programId: Int,
        isShowBestResult: Boolean,
    ) {
        forward(
            LearningProgramsMaterialTestGridAnswersScreen::class.java,
            LearningProgramsMaterialTestGridAnswersArguments(materialId, programId, isShowBestResult)
        )
    }

    /**
     * position is passed through alongside the material id and the best-result flag.
     */
    fun startMaterialTestAnswersScreen(
        materialId: Int,
        isShowBestResult: Boolean,
        position: Int,
    ) {
        forward(LearningProgramsMaterialTestAnswersScreen::class.java, LearningProgramsMaterialTestAnswersArguments(materialId, isShowBestResult, position))
    }

    /**
     * If a video screen is already on top, it is replaced instead of stacking a second one. For
     * example, switching from material 5 to material 6 while watching leaves a single video screen
     * with the new arguments.
     */
    fun startMaterialVideoScreen(programId: Int, materialId: Int) {
        val arguments = ProgramVideoScreenArguments(programId, materialId)
        if (getCurrentScreen() is ProgramVideoAndroidScreen) {
            replace(ProgramVideoAndroidScreen::class.java, arguments)
        } else {
            forward(ProgramVideoAndroidScreen::class.java, arguments)
        }
    }

    /**
     * Applies the same replace-or-push rule as startMaterialVideoScreen, with id used as the
     * program id.
     */
    fun goBackToVideo(id: Int, materialId: Int) {
        val arguments = ProgramVideoScreenArguments(id, materialId)
        if (getCurrentScreen() is ProgramVideoAndroidScreen) {
            replace(ProgramVideoAndroidScreen::class.java, arguments)
        } else {
            forward(ProgramVideoAndroidScreen::class.java, arguments)
        }
    }

    /**
     * The list screen receives the material id first, then the program id.
     */
    fun startMaterialListInteraction(
        materialId: Int,
        programId: Int,
    ) {
        forward(
            ListInteractionsScreen::class.java, ListInteractionsScreenArguments(materialId, programId)
        )
    }

    /**
     * onComplete defaults to a no-op that receives a Boolean, so callers that don't need the
     * result can leave it out.
     */
    fun startMaterialInteractionMcq(
        materialId: Int,
        interactionId: Int,
        fromMenu: Boolean,
        onComplete: (Boolean) -> Unit = { },
    ) {
        forward(
            ProgramMaterialInteractionMcqAndroidScreen::class.java, ProgramMaterialInteractionMcqArguments(materialId, interactionId, fromMenu, onComplete)
        )
    }

    /**
     * fromScreen defaults to false and is passed in the slot that fromMenu fills in
     * startMaterialInteractionMcq.
     */
    fun startMaterialInteractionDnd(
        materialId: Int,
        interactionId: Int,
        fromScreen: Boolean = false,
        onComplete: (Boolean) -> Unit = { },
    ) {
        forward(
            ProgramMaterialInteractionMcqAndroidScreen::class.java, ProgramMaterialInteractionMcqArguments(materialId, interactionId, fromScreen, onComplete)
        )
    }

    /**
     * The video interaction screen takes only the material id and the interaction id, with no
     * callback.
     */
    fun startMaterialInteractionVideo(
        materialId: Int,
        interactionId: Int,
    ) {
        forward(
            ProgramMaterialInteractionVideoScreen::class.java, ProgramMaterialInteractionVideoScreenArguments(materialId, interactionId)
        )
    }

    /**
     * The rating is a Float and is passed with the program id and the isChangeAssessments flag.
     */
    fun startEditRatingScreen(rating: Float, learningProgramId: Int, isChangeAssessments: Boolean) {
        forward(EditRatingScreen::class.java, EditRatingScreenArguments(rating, learningProgramId, isChangeAssessments))
    }

    /**
     * The finished and feedback flags are forwarded so the screen can be built from its arguments.
     */
    fun startAssessmentsAndReviewsScreen(
        programId: Int,
        isFinishedProgram: Boolean,
        isFeedbackAvailable: Boolean,
    ) {
        forward(AssessmentsAndReviewsScreen::class.java, AssessmentsAndReviewsScreenArguments(programId, isFinishedProgram, isFeedbackAvailable))
    }

    /**
     * downloadStatus is a String that is passed through unchanged to the longread screen.
     */
    fun startLongreadScreen(
        id: Int,
        title: String,
        downloadStatus: String,
    ) {
        forward(LongreadScreen::class.java, LongreadScreenArguments(id, title, downloadStatus))
    }

    /**
     * The contents screen is addressed by the numeric id together with a uuid string.
     */
    fun startLongreadContentsScreen(
        id: Int,
        uuid: String,
    ) {
        forward(LongreadContentsScreen::class.java, LongreadContentsArguments(id, uuid))
    }

    /**
     * Unlike the deeplink path in start(), this passes no comment id, only the program id.
     */
    fun startCommentScreen(
        id: Int,
    ) {
        forward(ProgramCommentsScreen::class.java, CommentsArguments(id))
    }

    /**
     * Returns null, so this router supplies no ScreenRouterState of its own.
     */
    override fun createState(): ScreenRouterState? {
        return null
    }
}
