/*
 * Drives the test answers review screen. On view creation and on each reload click it fetches the
 * test by id and best-attempt flag, loads its answers, and turns the merged test settings into
 * CertificationSettings for the base presenter. It then shows the question at the initial
 * position. Strict mode is off, and finishing simply navigates back.
 */
package com.elberex.attestation.screens.tests.answers

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.Question
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

class TestAnswersPresenter @Inject constructor(
    timeController: TimeController,
    handler: StrictModeHandler,
    manager: ConfigurationManager,
    private val settingsProvider: TestSettingsProvider
) : CertificationPresenter<AttestationAndroidRouter, TestAnswersAndroidView, TestAnswersInteractor, TestAnswersArguments>(
    timeController = timeController,
    strictModeHandler = handler,
    configurationManager = manager,
    tablet = BaseApp.application.assembly.getNamedInstance(java.lang.Boolean::class.java, IsTablet::class.java).booleanValue(),
    timeFormatter = BaseApp.application.assembly.getInstance(TimeFormatter::class.java)
){

    /**
     * Counts reload clicks since the view was created; viewCreated resets it to 0.
     */
    private var loadCounter = 0

    override fun viewCreated() {
        super.viewCreated()
        loadCounter = 0
        reloadAnswers()
    }

    override fun onReloadAnswersClick() {
        super.onReloadAnswersClick()
        // Clicks go 0 to 1 and 1 to 2 without leaving; on the third click the counter is 2, so
        // back() is called, and the reload below still runs.
        if (loadCounter > 1) {
            back()
        }
        loadCounter++
        reloadAnswers()
    }

    private fun reloadAnswers() {
        val test = interactor.getTest(arguments.id, arguments.isShowBest)
        val questions = interactor.getAnswers(test)
        if(questions.isNotEmpty()) {
            // Settings from the provider are merged with the test's own; a null result yields
            // Visible answers and no recommendations.
            val testSettings = settingsProvider.settings.merge(test.testSettings)
            // 1 - never show correct answers, 3 - show them only for failed questions
            val answerVisibility = when(testSettings?.showCorrectAnswersSetting){
                CustomTestSettings.SETTING_SHOW_ANSWERS_NONE -> CertificationSettings.AnswerVisibility.Hidden
                CustomTestSettings.SETTING_SHOW_ANSWERS_ONLY_FAILS -> CertificationSettings.AnswerVisibility.OnlyFailed
                else -> CertificationSettings.AnswerVisibility.Visible
            }

            // Answers are always shown, and questions may be skipped freely in this review.
            val settings = CertificationSettings(
                questions = questions,
                showAnswers = true,
                answerVisibility = answerVisibility,
                canSkipQuestions = true,
                showRecommendations = testSettings?.showRecommendations == true
            )
            setSettings(settings)
            view.showQuestion(arguments.initialPosition)
        }else{
            // With no answers at all, the base presenter handles the empty state instead of
            // setting up questions.
            onEmptyAnswers()
        }
    }

    override fun isStrictMode(): Boolean = false

    override fun onFinishClick(items: List<Question<*>>) = router.back()

}
