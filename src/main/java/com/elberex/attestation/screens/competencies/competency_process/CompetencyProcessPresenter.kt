/*
 * Runs a competency test screen on top of the shared CertificationPresenter. When the view is
 * created it loads the questions, turns each into an McqQuestion with text or image answers,
 * records the start time and the new turn, and passes all of this to the base class with the timer
 * and answer-visibility settings. When the base class reports an interrupt or a finish, it turns
 * the question list into a statistic record and hands it to the interactor's endSession, then goes
 * home or to the results screen after the sync. currentTurn and startTime are set only on a
 * successful load and are read later by convertToStatistic. Strict mode is switched on at
 * construction.
 */
package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.db.competencies.CompetenciesStatisticUserAnswer
import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.data.db.competencies.CompetenciesUserResults
import com.elberex.attestation.data.dto.competencies.CompetenciesQuestionsDto
import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.toBoolean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The base-class dependencies are taken from the application assembly, not through constructor
 * injection.
 */
internal class CompetencyProcessPresenter @Inject constructor(
        private val stringProvider: AttestationStringResourceProvider,
        private val settingsProvider: CompetenciesSettingsProvider,
        private val timeHandler: TimeHandler,
        strictModeHandler: StrictModeHandler,
        private val analyticsService: AttestationAnalyticService)
    : CertificationPresenter<
        AttestationAndroidRouter,
        CompetencyProcessView,
        CompetencyProcessInteractor,
        CompetencyProcessArg>(
        BaseApp.getApplication().getAssembly().getInstance(TimeController::class.java),
        strictModeHandler,
        BaseApp.getApplication().getAssembly().getInstance(ConfigurationManager::class.java),
        BaseApp.getApplication().getAssembly().getNamedInstance(Boolean::class.java, IsTablet::class.java),
        BaseApp.getApplication().getAssembly().getInstance(TimeFormatter::class.java)) {

    /**
     * Test model.
     */
    private lateinit var competency: CompetenciesTest

    /**
     * Current turn for a test.
     */
    private var currentTurn: Int = 0

    /**
     * Start timestamp for a test.
     */
    private var startTime: Long = 0L

    init {
        // Every instance turns strict mode on, so strict violations reach onStrictViolated.
        strictModeHandler.isActivated = true
    }

    override fun viewCreated() {
        super.viewCreated()
        reloadTest()

        // Send analytics event.
        analyticsService.sendCompetencyTestOpenEvent()
    }

    /**
     * Load test questions from server.
     */
    fun reloadTest() {
        view.hideEmpty()
        // The request runs on the io scheduler. doOnSuccess comes before observeOn, so the
        // timestamp write to the database also runs off the main thread. Progress is shown on
        // subscribe and hidden in doFinally, whatever the result.
        addDisposable(interactor.loadQuestions(arguments.id)
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess {
                        // Saves the server timestamp into the statistic, which creates the record
                        // if needed; convertToStatistic later relies on this record existing.
                        interactor.updateTimestamp(arguments.id, it.timestamp)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        view.fadeInProgress()
                    }
                    .doFinally {
                        view.fadeOutProgress()
                    }
                    .subscribe { response, e ->
                        if (e != null) {
                            view.showError()
                            router.goBackToTestDetails()
                        }

                        if (response != null) {
                            if (response.questions.isNotEmpty()) {
                                // When allowRandomizeAnswers is set, a shuffled copy of the
                                // options is used, so the answer order can change on each reload.
                                val questions = response.questions.map {
                                    val answers =
                                        if (it.allowRandomizeAnswers.toBoolean()) it.options.shuffled()
                                        else it.options
                                    // A question is multi-select when more than one option has
                                    // correct == 1; correct values [1,0,1] give 2 > 1, so true,
                                    // and [1,0,0] give false.
                                    val isMultiSelect =
                                        answers.filter { it.correct == 1 }.size > 1
                                    // Any type other than TYPE_MCQ is built with image answers,
                                    // but it is still wrapped in an McqQuestion.
                                    when (it.type) {
                                        CompetenciesQuestionsDto.TYPE_MCQ -> McqQuestion(it.id,
                                            it.question,
                                            answers.map {
                                                McqAnswer(it.id, it.mcqAnswer, it.correct == 1)
                                            },
                                            getQuestionDescription(it, isMultiSelect),
                                            isMultiSelect)
                                        else -> McqQuestion(it.id,
                                            it.question,
                                            answers.map {
                                                ImageAnswer(it.id, it.imageAnswer, it.correct == 1)
                                            },
                                            getQuestionDescription(it, isMultiSelect),
                                            isMultiSelect)
                                    }
                                }
                                // Local clock reading at the moment the questions are ready;
                                // convertToStatistic subtracts it to get the elapsed time.
                                startTime = timeHandler.time
                                currentTurn = interactor.incrementTurnsCount(arguments.id)

                                // The global settings are merged with this test's own settings,
                                // and only the merged showCorrectAnswersSetting is used here.
                                val testSettings = settingsProvider.settings.merge(interactor.getCompetency(arguments.id).testSettings)
                                competency = interactor.getCompetency(arguments.id)
                                setSettings(CertificationSettings(
                                    questions = questions,
                                    timer = competency.timeLimit,
                                    // 1 hides correct answers, 3 shows them only for failed questions
                                    answerVisibility = when(testSettings.showCorrectAnswersSetting) {
                                        // Any setting value other than the two listed makes
                                        // correct answers visible.
                                        CustomTestSettings.SETTING_SHOW_ANSWERS_NONE -> CertificationSettings.AnswerVisibility.Hidden
                                        CustomTestSettings.SETTING_SHOW_ANSWERS_ONLY_FAILS -> CertificationSettings.AnswerVisibility.OnlyFailed
                                        else -> CertificationSettings.AnswerVisibility.Visible
                                    }))
                            } else {
                                // send analytics
                                analyticsService.sendProfTestLoadNoQuestionsOrAnswersEvent()
                                // send analytics
                                analyticsService.sendProfTestEmptyQuestionsOrAnswersEvent()

                                view.showError()
                                router.goBackToTestDetails()
                            }
                        } else {
                            view.showError()
                            router.goBackToTestDetails()
                        }
                    })
    }

    /**
     * Get question description string for specified question.
     */
    fun getQuestionDescription(question: CompetenciesQuestionsDto, isMultiSelect: Boolean): String? {
        // Only MCQ and image types get a description. Since reloadTest builds every type as an
        // McqQuestion, any other type ends up with a null description.
        return when (question.type) {
            CompetenciesQuestionsDto.TYPE_MCQ -> {
                getQuestionDescriptionFromIsMultiSelect(isMultiSelect)
            }
            CompetenciesQuestionsDto.TYPE_IMAGE -> {
                getQuestionDescriptionFromIsMultiSelect(isMultiSelect)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Chooses between the multiple-answers and one-answer prompt texts.
     */
    fun getQuestionDescriptionFromIsMultiSelect(isMultiSelect: Boolean): String {
        return if (isMultiSelect) {
            stringProvider.getMultipleAnswersText()
        } else {
            stringProvider.getOneAnswerText()
        }
    }

    override fun onStrictViolated() {
        // The base class handles the violation first, then the analytics event is sent.
        super.onStrictViolated()

        // Send analytics event.
        analyticsService.sendCompetencyTestInterruptEvent()
    }

    override fun onInterrupt(items: List<Question<*>>) {
        super.onInterrupt(items)

        view.fadeInProgress()
        // With reset true, no answer is stored as selected. The lambda hides progress and goes
        // home only after the sync ends, while the break event below is sent at once, without
        // waiting.
        interactor.endSession(convertToStatistic(items, true)) {
            view.fadeOutProgress()

            router.goBackToCommonHome()
        }

        // Send analytics event.
        analyticsService.sendCompetencyTestBreakEvent()
    }

    override fun onFinishClick(items: List<Question<*>>) {
        super.onFinishClick(items)

        view.fadeInProgress()
        // With reset false, the user's selections are kept, and the results screen opens for the
        // same test id once the sync finishes.
        interactor.endSession(convertToStatistic(items, false)) {
            view.fadeOutProgress()

            router.startCompetencyResultScreen(arguments.id)
        }

        // Send analytics event.
        analyticsService.sendCompetencyTestCompletedEvent()
    }

    override fun onTime(seconds: Long) {
        // The time-left event is sent only at zero or below, and before the base class handles the
        // tick.
        if (seconds <= 0) {
            // Send analytics event.
            analyticsService.sendCompetencyTestTimeLeftEvent()
        }

        super.onTime(seconds)
    }

    /**
     * Convert list of questions to models to save them in the db.
     */
    private fun convertToStatistic(items: List<Question<*>>, reset: Boolean): CompetenciesTestStatistic {
        // Uses getObject rather than getOrCreate, so this relies on the record that
        // updateTimestamp and incrementTurnsCount saved during loading.
        val statistic = interactor.getCompetencyStatistic(arguments.id)

        statistic.changed = true
        statistic.completed = true
        statistic.currentTurn = currentTurn
        // The stored start is reset to the server timestamp of the last load.
        statistic.startTime = statistic.timestamp
        // The completion date is the server timestamp plus the local time elapsed; with timestamp
        // 1000, startTime 500 and a clock of 800, it is 1300. If no questions ever loaded,
        // startTime is 0 and the raw local time is used.
        statistic.complitedDate = if (startTime != 0L) {
            statistic.timestamp + (timeHandler.time - startTime)
        } else {
            timeHandler.time
        }

        statistic.userResults = items.map {
            val statisticUserAnswers = ArrayList<CompetenciesStatisticUserAnswer>()
            // The type starts as null and is filled in from the answers below.
            val result = CompetenciesUserResults(it.id,
                    it.title,
                    it.recommendation,
                    null,
                    statisticUserAnswers)

            // The type is set by each answer in turn, so the last answer's kind decides it; a
            // question with no answers keeps a null type.
            it.items.forEach {
                when (it) {
                    is McqAnswer -> {
                        result.type = CompetenciesQuestionsDto.TYPE_MCQ
                        statisticUserAnswers.add(CompetenciesStatisticUserAnswer(it.id,
                                it.answer,
                                null,
                                it.isCorrectAnswer,
                                it.isSelected() && !reset))
                    }
                    is ImageAnswer -> {
                        result.type = CompetenciesQuestionsDto.TYPE_IMAGE
                        statisticUserAnswers.add(CompetenciesStatisticUserAnswer(it.id,
                                null,
                                it.imagePreview.image,
                                it.isCorrectAnswer,
                                it.isSelected() && !reset))
                    }
                }
            }

            return@map result
        }

        return statistic
    }
}
