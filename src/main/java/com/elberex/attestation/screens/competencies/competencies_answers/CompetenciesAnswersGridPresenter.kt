/*
 * Presenter for a read-only review of a user's competency test answers, built on the certification
 * question flow. On view creation it resets the reload counter and loads answers on an IO thread,
 * showing progress while the request runs. The loaded questions and the test settings become a
 * CertificationSettings passed to setSettings. The view then opens the question at the position
 * given in the arguments. Finishing only navigates back, and strict mode is off.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class CompetenciesAnswersGridPresenter :
        CertificationPresenter<AttestationAndroidRouter,
                CompetenciesAnswersGridView,
                CompetenciesAnswersInteractor,
                CompetenciesAnswersArguments>(
                BaseApp.getApplication().assembly.getInstance(TimeController::class.java),
                BaseApp.getApplication().assembly.getInstance(StrictModeHandler::class.java),
                BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java),
                BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java),
                BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)
        ) {

    private val analyticService = BaseApp.getApplication().assembly.getInstance(
            AttestationAnalyticService::class.java
    )

    /**
     * Counts reload clicks since the view was created; it is used to leave the screen after
     * repeated reloads.
     */
    private var loadCounter = 0

    override fun viewCreated() {
        super.viewCreated()
        loadCounter = 0
        reloadAnswers()
    }

    private fun reloadAnswers() {

        // Settings are read synchronously on the calling thread, before the answers request
        // starts.
        val testSettings = interactor.getTestSettings(arguments.id)

        addDisposable(interactor.getTestAnswers(arguments.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    view.fadeInProgress()
                }
                .doFinally {
                    view.fadeOutProgress()
                }.subscribe { answers, error ->

                    if (error == null) {

                        // An error result does nothing here besides hiding progress; an empty
                        // question list is reported to analytics and handed to onEmptyAnswers.
                        if (answers.questions.isNotEmpty()) {

                            answers.questions.forEach { }

                            val settings = CertificationSettings(
                                    questions = answers.questions,
                                    showAnswers = true,
                                    answerVisibility = when (testSettings.showCorrectAnswersSetting) {
                                        // The first matching branch wins: 0 gives Visible, the
                                        // NONE constant gives Hidden and ONLY_FAILS gives
                                        // OnlyFailed. Any other value, for example an unknown 5,
                                        // falls back to Visible.
                                        0 -> CertificationSettings.AnswerVisibility.Visible
                                        CustomTestSettings.SETTING_SHOW_ANSWERS_NONE -> CertificationSettings.AnswerVisibility.Hidden
                                        CustomTestSettings.SETTING_SHOW_ANSWERS_ONLY_FAILS -> CertificationSettings.AnswerVisibility.OnlyFailed
                                        else -> CertificationSettings.AnswerVisibility.Visible
                                    },
                                    canSkipQuestions = true,
                                    showRecommendations = testSettings.showRecommendations,
                            )
                            setSettings(settings)
                            view.showQuestion(this.arguments.position)
                        } else {
                            analyticService.sendProfTestEmptyQuestionsOrAnswersEvent()
                            onEmptyAnswers()
                        }
                    }
                })
    }

    override fun onReloadAnswersClick() {
        super.onReloadAnswersClick()
        // Trace: the first two reload clicks only reload, with the counter at 0 and then 1. On the
        // third click the counter is 2, so back() is called, yet the counter still rises and a
        // reload is still started.
        if (loadCounter > 1) this.back()
        loadCounter++
        reloadAnswers()
    }

    /**
     * The answers are not submitted; finishing only pops the screen.
     */
    override fun onFinishClick(items: List<Question<*>>) {
        router.back()
    }

    override fun isStrictMode(): Boolean = false
}
