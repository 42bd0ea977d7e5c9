/*
 * Drives the competency answer grid. When the view is created, it loads results through the
 * interactor in a coroutine and turns the test's answer-visibility setting into
 * CertificationSettings for the base presenter. It then shows or hides the retry button and sets
 * the title. A load failure sends an analytics event and returns home. Clicks lead to a new
 * attempt, to a single answer, or home.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.runCoroutine
import javax.inject.Inject

class CompetenciesAnswersGridPresenter @Inject constructor(
        @TestStrictMode val strictMode: Boolean
) : CertificationPresenter<AttestationAndroidRouter, CompetenciesAnswersGridView, CompetenciesAnswersGridInteractor, CompetenciesAnswersGridArguments>(
        BaseApp.getInstance<TimeController>(),
        BaseApp.getInstance<StrictModeHandler>(),
        BaseApp.getInstance<ConfigurationManager>(),
        BaseApp.getNamedInstance<Boolean>(IsTablet::class.java),
        BaseApp.getInstance<TimeFormatter>()
) {

    private val analyticService = BaseApp.getInstance<AttestationAnalyticService>()

    override fun viewCreated() {
        super.viewCreated()
        runCoroutine<CompetenciesAnswersGridInteractor.CompetencyResults> {
            execute {
                return@execute interactor.getResults(arguments.id)
            }
            // Any failure while loading results leaves the screen at once, so the grid is never
            // filled with partial data.
            onError {
                analyticService.sendProfTestEmptyQuestionsOrAnswersEvent()
                router.goBackToCommonHome()
            }
            onSuccess { data, _ ->
                val questions = data.questions
                // NONE maps to Hidden and ONLY_FAILS maps to OnlyFailed. Any other value,
                // including an unknown one, falls through to Visible.
                val setting = when (data.testSettings.showCorrectAnswersSetting) {
                    CustomTestSettings.SETTING_SHOW_ANSWERS_NONE -> CertificationSettings.AnswerVisibility.Hidden
                    CustomTestSettings.SETTING_SHOW_ANSWERS_ONLY_FAILS -> CertificationSettings.AnswerVisibility.OnlyFailed
                    else -> CertificationSettings.AnswerVisibility.Visible
                }
                val showRecommendation = data.testSettings.showRecommendations
                // showAnswers is always true here; answerVisibility is what narrows which answers
                // appear.
                setSettings(CertificationSettings(questions, showAnswers = true, answerVisibility = setting, showRecommendations = showRecommendation))
                if (data.hasAttempts) {
                    view.showAgain()
                } else {
                    view.hideAgain()
                }
                view.setTitle(data.name)
            }
        }
    }

    /**
     * Returns false whatever strictMode was injected; on this screen the flag only affects how a
     * retry is routed.
     */
    override fun isStrictMode(): Boolean {
        return false
    }

    override fun onBackClick() {
        router.goBackToCommonHome()
    }

    fun onAgainClick() {
        // A retry needs a network connection. When offline, only a toast is shown and no
        // navigation happens.
        if (interactor.isOnline()) {
            if (strictMode) {
                router.startCompetencyProcessAlertScreen(arguments.id)
            } else {
                router.startCompetencyProcessScreen(arguments.id)
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    fun onQuestionClick(index: Int) {
        // The grid position is passed unchanged as the question index.
        router.startCompetencyAnswersScreen(arguments.id, index)
    }

    fun onEndButtonClick() {
        router.goBackToCommonHome()
    }
}
