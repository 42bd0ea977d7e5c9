/*
 * Shows the answer grid for a finished learning-program material test and routes the user onward
 * from it. When the view is created, it logs an analytics event and loads the results through the
 * interactor for the test id and best-result flag. It then turns the test's settings into
 * CertificationSettings for the base presenter, toggles the retry button and sets the title. The
 * click handlers open the test again, open one answer at a tapped position, or return to the
 * program screen.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.CertificationSettings.AnswerVisibility
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.runCoroutine
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * The tablet flag and the time formatter are looked up from the application assembly instead of
 * being injected through the constructor.
 */
class LearningProgramsMaterialTestGridAnswersPresenter @Inject constructor(
        timeController: TimeController,
        handler: StrictModeHandler,
        manager: ConfigurationManager
) : CertificationPresenter<LearningProgramsRouter, LearningProgramsMaterialTestGridAnswersAndroidView, LearningProgramsMaterialTestGridAnswersInteractor, LearningProgramsMaterialTestGridAnswersArguments>(
        timeController,
        handler,
        manager,
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java),
        BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)),
        CoroutineScope {

    /**
     * Coroutines started from this scope run on the main dispatcher under a supervisor job, so a
     * failing child does not cancel its siblings.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    private val tracker = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    private val analyticService = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    override fun viewCreated() {
        super.viewCreated()
        tracker.sendTestDetailsClickEvent()
        runCoroutine {
            execute {
                // If loading fails, the screen navigates back, so the grid is never shown without
                // results.
                interactor.getResults(arguments.id, arguments.isShowBestResult)
            }
            onError {
                back()
            }
            onSuccess { results, _ ->
                val showRecommendations = results.testSettings.getInt("show_recommendations") == 1
                // NONE maps to Hidden and ONLY_FAILS maps to OnlyFailed; any other code, including
                // an unknown one, falls through to Visible.
                val showAnswers = when (results.testSettings.getInt("show_answers")) {
                    CustomTestSettings.SETTING_SHOW_ANSWERS_NONE -> AnswerVisibility.Hidden
                    CustomTestSettings.SETTING_SHOW_ANSWERS_ONLY_FAILS -> AnswerVisibility.OnlyFailed
                    else -> AnswerVisibility.Visible
                }
                // showAnswers is always passed as true, so answerVisibility alone decides which
                // answers are revealed.
                this@LearningProgramsMaterialTestGridAnswersPresenter.settings = CertificationSettings(questions = results.questions, showRecommendations = showRecommendations, showAnswers = true, answerVisibility = showAnswers)
                // The retry button is shown only when the results report that attempts remain.
                if (results.hasAttempts) {
                    view.showAgain()
                } else {
                    view.hideAgain()
                }
                view.setTitle(results.name)
            }
        }

    }

    fun onAgainClick() {
        router.startMaterialTestScreen(arguments?.id ?: 0, arguments.programId)
    }

    fun onQuestionClick(position: Int) {
        // The grid's id and best-result flag are passed on with the tapped position, so the
        // answers screen opens at that question of the same result.
        router.startMaterialTestAnswersScreen(arguments.id, arguments.isShowBestResult, position)
    }

    fun onEndButtonClick() {
        router.goBackToLearningProgramScreen()
    }

    /**
     * Reports non-strict mode to the base presenter whatever the test's settings are.
     */
    override fun isStrictMode(): Boolean {
        return false
    }
}
