/*
 * Runs one learning-program material test on top of the shared certification presenter. When the
 * view is created, it loads the material and its questions off the main thread, works out the
 * attempt number and settings, and passes them to the base class. Finishing or interrupting the
 * test stops the timer and runs saving work on the IO dispatcher. Finishing then shows the result
 * dialog, and interrupting returns to the program screen. All coroutines run on Main under this
 * presenter's own SupervisorJob, which is cancelled in destroy, and the attempt counter set during
 * loading is read again by the final dialog.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every base-class dependency is resolved from the application assembly at construction time, and
 * the tablet flag is looked up as a Boolean named by IsTablet.
 */
class ProgramMaterialTestPresenter : CertificationPresenter<LearningProgramsRouter,
        ProgramMaterialTestView, ProgramMaterialTestInteractor, ProgramMaterialTestArguments>(
        timeController = BaseApp.getApplication().assembly.getInstance(),
        strictModeHandler = BaseApp.getApplication().assembly.getInstance(),
        configurationManager = BaseApp.getApplication().assembly.getInstance(),
        tablet = BaseApp.getApplication().assembly
                .getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java),
        timeFormatter = BaseApp.getApplication().assembly.getInstance()
), CoroutineScope {

    private val tracker = BaseApp.getApplication().assembly.getInstance<LearningProgramsAnalyitcService>()
    private val stringProvider = BaseApp.getApplication().assembly.getInstance<LearningProgramStringProvider>()
    private val timeHandler = BaseApp.getApplication().assembly.getInstance<ElberexTimeHandler>()
    private val rateAppService = BaseApp.getApplication().assembly.getInstance<RateAppService>()
    private val networkStateManager = BaseApp.getApplication().assembly.getInstance<NetworkStateProvider>()
    /**
     * Resolves the same service type as tracker, and both fields are used below.
     */
    private val analyitcService = BaseApp.getApplication().assembly.getInstance<LearningProgramsAnalyitcService>()

    /**
     * Because the scope uses Dispatchers.Main, view calls inside launch blocks run on the main
     * thread. The SupervisorJob keeps one failed coroutine from cancelling the others.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    /**
     * Stays 0 until loadTest finishes, then holds the stored attempt count plus one; for example,
     * 2 earlier attempts give 3.
     */
    internal var attempt = 0
    /**
     * Assigned only inside loadTest's coroutine, so reading it before loading completes throws
     * UninitializedPropertyAccessException.
     */
    lateinit var material: LearningProgramMaterial

    override fun viewCreated() {
        super.viewCreated()
        loadTest()
    }

    fun loadTest() {
        // Strict mode is switched on before the asynchronous load starts.
        setStrictModeEnabled()
        try {
            launch {
                // If the material cannot be resolved, the screen goes back and the questions are
                // never requested.
                val loadedMaterial = withContext(Dispatchers.IO,
                        ProgramMaterialTestPresenterLoadTestLocalMaterialClosure1x1(this@ProgramMaterialTestPresenter))
                        ?: return@launch back()
                // Assigned before the questions are fetched, so the material is set by the time
                // that work runs.
                material = loadedMaterial
                val questions = withContext(Dispatchers.IO,
                        ProgramMaterialTestPresenterLoadTestQuestionsClosure1x1(this@ProgramMaterialTestPresenter))
                // With no questions, the test is never configured: an analytics event is sent, the
                // empty and error states are shown, and the progress indicator is hidden.
                if (questions.isEmpty() || questions.any { false }) {
                    analyitcService.sendLPEmptyQuestionsOrAnswersEvent()
                    view.showEmpty()
                    view.showLoadAnswersError()
                    view.fadeOutProgress()
                    return@launch
                }
                attempt = interactor.getCurrentAttempt(material.id) + 1
                // NONE maps to Hidden and ONLY_FAILS maps to OnlyFailed; any other stored value,
                // including an unknown one, shows all answers.
                val answerVisibility = when (material.showAnswerSetting) {
                    CustomTestSettings.SETTING_SHOW_ANSWERS_NONE -> CertificationSettings.AnswerVisibility.Hidden
                    CustomTestSettings.SETTING_SHOW_ANSWERS_ONLY_FAILS -> CertificationSettings.AnswerVisibility.OnlyFailed
                    else -> CertificationSettings.AnswerVisibility.Visible
                }
                setSettings(
                        CertificationSettings(
                                questions,
                                material.isRandomQuestions,
                                material.testTimeSec,
                                answerVisibility = answerVisibility,
                                canSkipQuestions = material.allowSkipQuestions()
                        )
                )
                // Only reached on success; the early back() path above skips hiding the progress.
                view.fadeOutProgress()
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Hides the empty state and reloads the program by id; on success, loadTest runs again and
     * re-reads everything from scratch.
     */
    fun reloadTest() {
        view.hideEmpty()
        interactor.reloadProgram(arguments.programId, MainThreadEmitBuilder<Unit>()
                .onStart { view.fadeInProgress() }
                .onSuccess { _, _ -> loadTest() }
                .onError(ProgramMaterialTestPresenterReloadTestClosure3())
                .onCompleted(ProgramMaterialTestPresenterReloadTestClosure4())
                .build())
    }

    override fun onInterrupt(items: List<Question<*>>) {
        // The base class receives an empty list, while the saving step below receives the real
        // items.
        super.onInterrupt(listOf())
        // The timer is stopped before the asynchronous save so it cannot expire while the save is
        // running.
        timeController.isEnabled = false
        launch {
            view.fadeInProgress()
            try {
                val material = withContext(Dispatchers.IO,
                        ProgramMaterialTestPresenterOnInterruptMaterialClosure1x1(this@ProgramMaterialTestPresenter))
                        ?: return@launch super.back()
                withContext(Dispatchers.IO,
                        ProgramMaterialTestPresenterOnInterruptClosure1x1(this@ProgramMaterialTestPresenter, material, items))
                router.goBackToLearningProgramScreen()
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
            view.fadeOutProgress()
        }
    }

    /**
     * Unlike onInterrupt, the base class is given the real items; the statistic computed on IO
     * then drives the dialog.
     */
    override fun onFinishClick(items: List<Question<*>>) {
        super.onFinishClick(items)
        timeController.isEnabled = false
        launch {
            view.fadeInProgress()
            try {
                val material = withContext(Dispatchers.IO,
                        ProgramMaterialTestPresenterOnFinishClickMaterialClosure1x1(this@ProgramMaterialTestPresenter))
                        ?: return@launch super.back()
                val statistic = withContext(Dispatchers.IO,
                        ProgramMaterialTestPresenterOnFinishClickStatisticClosure1x1(this@ProgramMaterialTestPresenter, material, items))
                // An exact, case-sensitive string match; only "failure" counts as a negative event
                // for the rate-app service.
                if (statistic.status == "failure"){
                    rateAppService.onNegativeEvent()
                }
                showFinalDialog(items, material, statistic)
            } catch (ex: Throwable) {
                // Errors are only logged, and the progress indicator is still hidden afterwards.
                ex.printStackTrace()
            }
            view.fadeOutProgress()
        }
    }

    override fun destroy() {
        super.destroy()
        // Cancels the SupervisorJob and therefore every coroutine launched from this presenter.
        coroutineContext.cancel()
    }

    fun neededBack() {
        router.goBackToLearningProgramScreen()
    }

    /**
     * Builds the result dialog in one of two modes. If any question contains a CommentAnswer, the
     * dialog shows only a thank-you title and a pending-check description; otherwise it adds
     * score, restart, details and threshold texts.
     */
    private fun showFinalDialog(questions: List<Question<*>>,
                                material: LearningProgramMaterial,
                                statistic: LearningProgramMaterialStatistic) {
        val exitText = stringProvider.exit
        var againText: String? = null
        var detailsText: String? = null
        var scoreText: String? = null
        var title: String? = null
        var description: String? = null
        var thresholdText: String? = null
        if (questions.any { it.items.any { item -> item is CommentAnswer } }) {
            description = stringProvider.checkingOpenQuestionDescription
            title = stringProvider.thankYou
        } else {
            // For example, with attemptsCount 3 and attempt 3 the restart button is omitted; with
            // attempt 2 it is offered.
            if (attempt < material.attemptsCount) {
                againText = stringProvider.startAgain
            }
            if (material.allowSeeDetails()) {
                detailsText = stringProvider.details
            }
            val resultValue = material.resultValue()
            // 2 - result shown in points, 1 - in percent
            if (resultValue == LearningProgramMaterial.SETTING_RESULT_POINTS) {
                scoreText = stringProvider.getPoints(statistic.points)
            }
            if (resultValue == LearningProgramMaterial.SETTING_RESULT_PERCENT) {
                scoreText = stringProvider.getPercent(statistic.percent)
            }
            if (material.showResultText()) {
                // With testBarrier 70, a percent of 100 picks testPerfect, 80 picks testPassed and
                // 60 picks testFailed.
                description = when {
                    statistic.percent == 100 -> material.testPerfect
                    statistic.percent >= material.testBarrier -> material.testPassed
                    else -> material.testFailed
                }
            }
            val threshold = material.testBarrier
            // A barrier of 0 never produces threshold text; otherwise the text appears only when
            // the score falls below the barrier, as with 60 against 70.
            if (statistic.percent < threshold && threshold > 0) {
                thresholdText = stringProvider
                        .getThreshold(stringProvider.getPercent(material.testBarrier))
            }
            title = scoreText
        }
        // Formats the id with a leading "#" using the default locale's digits.
        val userId = String.format(Locale.getDefault(), "#%d", interactor.getUserId())
        val time = timeHandler.getFormattedDate(timeHandler.getTime())
        // True only for timed tests whose remaining time reached zero; a testTimeSec of 0 means
        // untimed, so it never counts as elapsed.
        val isTimeElapsed = this.getTime() <= 0 && material.testTimeSec > 0
        var necessitySync: String? = null
        // The sync notice appears only when offline, and its wording depends on whether the test
        // had open questions needing manual checking.
        if (!networkStateManager.isConnected) {
            necessitySync = when {
                questions.any { it.items.any { item -> item is CommentAnswer } } -> {
                    stringProvider.necessaritySyncOpenQuestion
                }
                else -> {
                    stringProvider.necessaritySyncForManager
                }
            }
        }
        // The last argument is the number of attempts left; for example, 3 allowed minus attempt 1
        // gives 2.
        view.showTestDialog(material.id,
                title,
                description,
                isTimeElapsed,
                thresholdText,
                againText,
                detailsText,
                exitText,
                userId,
                time,
                necessitySync,
                material.attemptsCount - attempt)
    }

    override fun onBackClick() {
        // The close event is sent before the base class handles the back action.
        tracker.sendTestCloseEvent()
        super.onBackClick()
    }

    fun onMaterialTestStartClick(id: Int) {
        // Opens the test screen for the given material within the same program.
        router.startMaterialTestScreen(id, arguments.programId)
    }

    override fun onStrictViolated() {
        // The interruption event is recorded before the base class reacts to the violation.
        tracker.sendTestHardModeInterruptionEvent()
        super.onStrictViolated()
    }

    fun onMaterialTestDetailsClick(id: Int, isShowBest: Boolean) {
        // isShowBest is passed straight to the answers-grid screen together with the current
        // program id.
        router.startMaterialTestAnswersGridScreen(id, arguments.programId, isShowBest)
    }

    fun onMaterialTestExitClick() {
        router.goBackToLearningProgramScreen()
    }

    /**
     * Clears the selection only on ToggleAnswer items; other answer types, such as comment
     * answers, are left unchanged.
     */
    internal fun uncheckAnswers(list: List<Question<*>>) {
        list.forEach { question ->
            question.items.forEach { answer ->
                if (answer is ToggleAnswer) {
                    answer.setSelected(false)
                }
            }
        }
    }
}
