/*
 * Drives the read-only grid of answers for a finished test. When the view is created it sends an
 * analytics event and loads the results in a coroutine. It then turns the test's show-answers
 * setting into an answer visibility and hands the questions to the base presenter through
 * setSettings. It also shows or hides the retry button and sets the title. The click handlers only
 * route to other screens.
 */
package com.elberex.attestation.screens.tests.grid_answers

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.runCoroutine
import javax.inject.Inject

/**
 * The tablet flag and time formatter come from the application assembly at construction rather
 * than through injection.
 */
class TestAnswersGridPresenter @Inject constructor(
        timeController: TimeController,
        handler: StrictModeHandler,
        manager: ConfigurationManager,
        private val analyticService: AttestationAnalyticService
) : CertificationPresenter<AttestationAndroidRouter, TestAnswersGridAndroidView, TestAnswersGridInteractor, TestAnswersGridArguments>(
        timeController,
        handler,
        manager,
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java),
        BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)
) {
    /**
     * Always false, so this screen runs in non-strict mode whatever the loaded test settings say.
     */
    override fun isStrictMode(): Boolean = false

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendTestDetailsClickEvent()
        runCoroutine {
            execute {
                // The same id and best-result flag go to the detail screen in onQuestionClick, so
                // both screens load the same result set.
                interactor.getResults(arguments.id, arguments.isShowBestResult)
            }
            onSuccess { results, _ ->
                val questions = results.questions
                // 1 hides correct answers, 3 shows them only for failed questions
                val visibility = when (results.testSettings.showCorrectAnswersSetting) {
                    CustomTestSettings.SETTING_SHOW_ANSWERS_NONE -> CertificationSettings.AnswerVisibility.Hidden
                    CustomTestSettings.SETTING_SHOW_ANSWERS_ONLY_FAILS -> CertificationSettings.AnswerVisibility.OnlyFailed
                    else -> CertificationSettings.AnswerVisibility.Visible
                }
                val isRecommendations = results.testSettings.showRecommendations
                setSettings(CertificationSettings(
                        questions,
                        false,
                        0,
                        true,
                        visibility,
                        false,
                        isRecommendations
                ))
                // The retry button appears only while the results report remaining attempts.
                if (results.hasAttempts)
                    view.showAgain()
                else
                    view.hideAgain()
                view.setTitle(results.name)
            }
            onError {
                // Any loading failure leaves the screen rather than showing an empty grid.
                router.goBackToCommonHome()
            }
        }
    }

    fun onAgainClick() {
        router.startTestProcessScreen(arguments.id)
    }

    fun onQuestionClick(position: Int) {
        // The position is forwarded unchanged, so it must index the same question list that was
        // passed to setSettings.
        router.startTestFinalDetailsAnswer(arguments.id, arguments.isShowBestResult, position)
    }

    fun onEndButtonClick() {
        // Uses the same destination as the error path.
        router.goBackToCommonHome()
    }
}
