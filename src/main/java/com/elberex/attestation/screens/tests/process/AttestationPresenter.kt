/*
 * Runs one test attempt. When the view is created it loads the test for the argument id and builds
 * answer items for each question. It then picks answer visibility from the merged settings and
 * hands everything to the base presenter through setSettings before starting a session. When the
 * user finishes or interrupts, the answered questions are flattened into a map keyed by question
 * id and passed to endSessionOnce, which then routes to the result screen or back to the tests
 * root. The test and turn number are kept in fields because those end-of-session calls need them.
 */
package com.elberex.attestation.screens.tests.process

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.beans.FullTest
import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.OptionImpl
import com.elberex.finaltest.screens.common_test.TestArguments
import javax.inject.Inject

class AttestationPresenter @Inject constructor(
    timeController: TimeController,
    handler: StrictModeHandler,
    private val analyticService: AttestationAnalyticService,
    manager: ConfigurationManager,
    private val settingsProvider: TestSettingsProvider,
    private val resourceProvider: AttestationStringResourceProvider
) : CertificationPresenter<AttestationAndroidRouter, AttestationAndroidView, AttestationInteractor, TestArguments>(
    timeController,
    handler,
    manager,
    BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java),
    BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)
) {

    init {
        // Turned on in the constructor, so it is already active before viewCreated runs.
        handler.isActivated = true
    }

    /**
     * Turn number returned by incrementTurnsCount and passed to endSessionOnce; it stays 0 when
     * the loaded test has no questions.
     */
    private var currentTurn: Int = 0
    /**
     * Assigned in loadTest; onInterrupt and onFinishClick skip ending the session while it is
     * null.
     */
    private var test: FullTest? = null

    override fun viewCreated() {
        super.viewCreated()
        loadTest()
    }

    private fun loadTest() {
        // The test is stored before the empty check, so this field is set even when the test has
        // no questions.
        val test = interactor.getTest(arguments.id).also { this.test = it }
        val settings = settingsProvider.settings.merge(test.testSettings)
        this.view.fadeOutProgress()
        // An empty test sends an analytics event and shows the empty state with an error whose
        // action returns to the common home. It exits before the turn count or session is touched.
        if (test.questions.isEmpty()) {
            analyticService.sendTestEmptyQuestionsOrAnswersEvent()
            view.showEmpty()
            view.showLoadAnswersError { router.goBackToCommonHome() }
            return
        }

        currentTurn = interactor.incrementTurnsCount(arguments.id)

        // The options are shuffled in place on the stored test, so the answer items built below
        // follow the shuffled order.
        test.questions.forEach { question -> question.options.shuffle() }

        val questions = test.questions.map {
            val items = ArrayList<Item>()
            // A question image, when it has any size, always becomes the first item, before any
            // answers.
            if (it.image?.hasAnySize() == true) items.add(ImagePreview(it.image!!))
            var isMultiChoice = true
            var correctAnswersCount = 0
            // An open question gets a single CommentAnswer. It leaves correctAnswersCount at 0, so
            // multipleAnswers is false for it.
            if (it.type == "open-question") {
                items.add(
                    CommentAnswer(
                        it.id,
                        it.question,
                        resourceProvider.openQuestionHint,
                        true
                    )
                )
                isMultiChoice = false
            } else {
                // Only OptionImpl options produce items, and an image answer wins over a text
                // answer. A correct option with neither still raises correctAnswersCount.
                it.options.forEach { option ->
                    if (option is OptionImpl) {
                        if (option.imageAnswer != null)
                            items.add(
                                ImageAnswer(
                                    option.id,
                                    option.imageAnswer!!,
                                    option.isCorrect
                                )
                            )
                        else if (option.answer != null)
                            items.add(
                                McqAnswer(
                                    option.id,
                                    option.answer!!,
                                    option.isCorrect
                                )
                            )
                        if (option.isCorrect) correctAnswersCount++
                    }
                }
            }
            // For example, two correct options give the multiple-answers text with multipleAnswers
            // true. One or zero correct options give the one-answer text.
            McqQuestion(
                it.id,
                it.question,
                items,
                description = if (isMultiChoice) {
                    when {
                        correctAnswersCount > 1 -> resourceProvider.getMultipleAnswersText()
                        else -> resourceProvider.getOneAnswerText()
                    }
                } else {
                    resourceProvider.getOpenQuestionText()
                },
                multipleAnswers = correctAnswersCount > 1
            )
        }
        // NONE maps to Hidden and ONLY_FAILS to OnlyFailed. Any other value, including null
        // settings, falls through to Visible.
        val answerVisibility = when (settings?.showCorrectAnswersSetting) {
            CustomTestSettings.SETTING_SHOW_ANSWERS_NONE -> CertificationSettings.AnswerVisibility.Hidden
            CustomTestSettings.SETTING_SHOW_ANSWERS_ONLY_FAILS -> CertificationSettings.AnswerVisibility.OnlyFailed
            else -> CertificationSettings.AnswerVisibility.Visible
        }
        // Random question order defaults to false when the merged settings are null.
        setSettings(
            CertificationSettings(
                questions,
                (settings?.randomQuestions ?: false),
                test.timeLimit,
                false,
                answerVisibility
            )
        )

        // The session starts only after the questions and settings have been applied.
        interactor.startSession(arguments.id)
    }

    /**
     * Hides the empty state and asks the interactor to reload, showing progress when it starts. On
     * success loadTest runs again, which raises the turn count once more for a non-empty test.
     */
    fun reloadTest() {
        view.hideEmpty()
        interactor.reloadTest(
            MainThreadEmitBuilder<Unit>()
                .onStart {
                    view.fadeInProgress()
                }.onSuccess { _, _ ->
                    loadTest()
                }.onError {

                }.onCompleted {

                }.build()
        )
    }

    /**
     * The interrupt event is sent before the base class handles the violation.
     */
    override fun onStrictViolated() {
        analyticService.sendTestInterruptEvent()
        super.onStrictViolated()
    }

    /**
     * With resetStatistic true, the saved answers carry no selections and no comment text. Once
     * the session has ended, navigation returns to the root of the tests.
     */
    override fun onInterrupt(items: List<Question<*>>) {
        super.onInterrupt(items)
        analyticService.sendTestBreakClickEvent()
        test?.let {
            interactor.endSessionOnce(
                true,
                it,
                convertToMap(items, true),
                currentTurn
            ) {
                router.goBackToRootTests()
            }
        }
    }

    override fun onFinishClick(items: List<Question<*>>) {
        super.onFinishClick(items)
        analyticService.sendTestCompleteClickEvent()
        test?.let {
            interactor.endSessionOnce(
                true,
                it,
                convertToMap(items, false),
                currentTurn
            ) {
                // The second argument is true only for a timed test whose time has run out. For
                // example, timeLimit 600 with getTime() at 0 gives true, while timeLimit 0 always
                // gives false.
                router.startTestResultScreen(
                    arguments.id,
                    getTime() <= 0 && (this.test?.timeLimit ?: 0) > 0
                )
            }
        }
    }

    /**
     * McqAnswer items keep their text and ImageAnswer items keep their image. CommentAnswer items
     * keep the trimmed user text, and other items such as ImagePreview are skipped. resetStatistic
     * forces selections to false and comment text to null.
     */
    private fun convertToMap(
        items: List<Question<*>>,
        resetStatistic: Boolean
    ): Map<Int, List<McqOptionItem>> {
        val map = HashMap<Int, List<McqOptionItem>>()
        items.forEach { question ->
            val options = ArrayList<McqOptionItem>()
            question.items.forEach { item ->
                if (item is McqAnswer) {
                    options.add(
                        McqOptionItem(
                            null,
                            item.answer,
                            item.isCorrect(),
                            item.id,
                            item.isSelected() && !resetStatistic
                        )
                    )
                } else if (item is ImageAnswer) {
                    options.add(
                        McqOptionItem(
                            item.imagePreview.image,
                            null,
                            item.isCorrect(),
                            item.id,
                            item.isSelected() && !resetStatistic
                        )
                    )
                } else if (item is CommentAnswer) {
                    options.add(
                        McqOptionItem(
                            item.id,
                            if (resetStatistic) null else item.getUserAnswerTrimmed()
                        )
                    )
                }
            }
            // A repeated question id overwrites the earlier entry in the map.
            map[question.id] = options
        }
        return map
    }
}
