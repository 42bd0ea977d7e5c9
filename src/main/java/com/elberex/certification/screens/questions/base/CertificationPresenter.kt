/*
 * Drives a certification test screen. When the view is created it registers itself with the timer
 * and strict-mode handler; setSettings then loads the questions into the view, and every answer,
 * check or page change recomputes which navigation, check, finish and status controls are visible.
 * The callbacks read the settings stored by setSettings; until it runs, a default
 * CertificationSettings is in effect. The countdown reaches the presenter through onTime and
 * finishes the screen at zero, and a strict-mode violation finishes it as well. The all-answered
 * flag, the open image and the settings are shared by these paths, and subclasses extend them
 * through the open callbacks.
 */
package com.elberex.certification.screens.questions.base

import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.ScreenArguments
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

open class CertificationPresenter<
        ROUTER : RouterWrapper,
        VIEW : CertificationAndroidView<VIEW, *>,
        INTERACTOR : Interactor,
        ARGS : ScreenArguments
        >
@Inject
constructor(
    protected val timeController: TimeController,
    private val strictModeHandler: StrictModeHandler,
    protected val configurationManager: ConfigurationManager,
    private val tablet: Boolean,
    protected val timeFormatter: TimeFormatter
) : Presenter<ROUTER, VIEW, INTERACTOR, ARGS>(),
    TimeController.OnTimeListener,
    StrictModeHandler.OnStrictListener {

    // True while an image opened by onImageClick is shown; it gates onImageCloseClick and makes
    // canGoBack close the image instead of leaving.
    private var imageViewed = false

    protected fun isTablet():Boolean{
        return tablet
    }

    // Holds the last allAnswered value reported by onQuestionAnswered, or is forced true by
    // showAnswers; it decides whether back finishes directly and whether the finish button
    // appears.
    protected var isAllAnswered: Boolean = false

    // The last opened image, kept so that onReloadImage can show it again; closing the image does
    // not clear it.
    private var lastImage: Image? = null

    // The setter is renamed on the JVM because the generated setSettings(CertificationSettings)
    // would clash with the public method of the same signature.
    @set:JvmName("assignSettings")
    protected var settings: CertificationSettings = CertificationSettings()

    override fun viewCreated() {
        super.viewCreated()
        // Both listeners are attached before strictModeHandler.onCreate, so anything the handler
        // reports from then on reaches this presenter.
        timeController.setOnTimeListener(this)
        strictModeHandler.setListener(this)

        strictModeHandler.onCreate()
        // A logo is set only when its origin file is non-empty, but showLogo runs either way.
        configurationManager.configuration.logo?.also {
            if (!ApiFile.isEmpty(it.origin)) {
                getView().setLogo(it)
            }
        }
        getView().showLogo()

        // The check layout stays hidden until the first onPageChanged shows it.
        getView().hideCheckLayout()
    }

    override fun showed() {
        super.showed()

        timeController.resume()
        strictModeHandler.onResume()
    }

    // Timer and strict-mode checks pause while the screen is hidden and resume in showed.
    override fun hided() {
        timeController.pause()
        strictModeHandler.onPause()
    }

    override fun onTime(seconds: Long) {

        // At zero or below, any open image is closed and finish is requested, yet the title below
        // is still updated with that value.
        if(seconds <= 0){
            onImageCloseClick()
            getView().requestFinish()
        }

        getView().setTitle(
            timeFormatter.formatTimerTest(seconds)
        )

        // The title turns red below TIME_THRESHOLD: 29 seconds is red, 30 is not.
        getView().setTitleRed(seconds < TIME_THRESHOLD)

    }

    override fun onStrictViolated() {
        getView().requestFinish()
    }

    fun setSettings(settings: CertificationSettings) {
        this.settings = settings
        // shuffled returns a new list for the view only, so settings.questions keeps its order;
        // isLast and the progress count rely only on its size and contents.
        val list =
            if (settings.isRandomQuestions) settings.questions.shuffled() else settings.questions

        getView().setShowAnswersSetting(settings.answerVisibility)
        getView().setData(list)
        getView().setSwipeEnabled(settings.canSkipQuestions)

        // Answers are revealed on the Question objects themselves, which the shuffled list shares,
        // so both lists see the change.
        if (settings.showAnswers) {
            isAllAnswered = true
            settings.questions.forEach {
                it.isShowAnswers = true
            }
        }
        // The timer starts only for positive values, e.g. 600 starts a 600-second countdown.
        if (settings.timer > 0) {
            startTimer(settings.timer)
        }

        // A non-zero timer hides the logo on phones, while tablets keep it; because this check
        // uses != 0, a negative timer also hides it without starting a countdown.
        if (settings.timer != 0 && !tablet) {
            getView().hideLogo()
        } else {
            getView().showLogo()
        }

        getView().setShowRecommendationSetting(settings.showRecommendations)
    }

    /**
     * Starts timer with seconds amount
     * @param seconds - count of seconds
     */
    protected fun startTimer(seconds: Int) {
        timeController.startTimer(seconds)
        // Applies the same logo rule as setSettings for the given duration.
        if(seconds != 0 && !tablet){
            getView().hideLogo()
        } else {
            getView().showLogo()
        }
    }

    protected fun pauseTimer() {
        timeController.pause()
    }

    // The base version ignores currentPosition and just moves forward.
    open fun onRightClick(currentPosition: Int) {
        getView().showNextQuestion()

    }

    open fun onLeftClick() {
        getView().showPreviousQuestion()
    }

    open fun onBackClick() {
        // canGoBack closes an open image and returns false, so the first back press only closes
        // the image; the next one finishes if everything is answered, otherwise it asks through
        // the exit dialog.
        if (canGoBack()){
            if (isAllAnswered) {
                getView().requestFinish()
            } else {
                getView().showExitDialog()
            }
        }
    }

    open fun onFinishClick(items: List<Question<*>>) {
        // The base handling only deactivates strict mode and pauses the timer.
        strictModeHandler.setActivated(false)
        pauseTimer()
    }

    open fun onCheckClick(question: Question<*>, position: Int) {
        // The question is revealed unless visibility is Hidden; with Hidden, isShowAnswers is set
        // to false.
        question.isShowAnswers =
            settings.answerVisibility != CertificationSettings.AnswerVisibility.Hidden
        getView().refreshItem(position)
        updateCheckButtons(question, position)
        updateProgress(settings.questions)
        // The timer pauses only if an earlier onQuestionAnswered has already set isAllAnswered.
        if (isAllAnswered){
            pauseTimer()
        }
    }

    open fun onInterrupt(
        items: List<Question<*>>
    ) {
        // Deactivates strict mode only; the timer keeps its state.
        strictModeHandler.setActivated(false)
    }

    open fun onPageChanged(
        question: Question<*>,
        position: Int
    ) {
        // Every page change shows the check layout, and then updateCheckButtons decides which
        // controls are visible.
        getView().showCheckLayout()
        updateCheckButtons(question, position)
    }

    open fun onImageClick(image: Image, loaded: Boolean) {
        // An image that has not loaded is ignored, so nothing is stored or shown.
        if (loaded) {
            imageViewed = true
            lastImage = image
            getView().showImage(image)
            getView().hideCheckLayout()
        }
    }

    open fun onImageCloseClick() {
        if (imageViewed) {
            imageViewed = false
            getView().hideImage()
            getView().showCheckLayout()
        }
    }

    open fun onQuestionAnswered(
        item: Question<*>,
        position: Int,
        selection: Boolean,
        allAnswered: Boolean
    ) {
        // onAllQuestionsAnswered fires only when the flag changes, for example once on false→true,
        // while the buttons are refreshed on every answer.
        if (isAllAnswered != allAnswered) {
            isAllAnswered = allAnswered
            onAllQuestionsAnswered(allAnswered)
        }
        updateCheckButtons(item, position)
    }

    /**
     * Checks if test can go back; closes the shown image first if there is one
     * @return whether we can go back or not
     */
    fun canGoBack(): Boolean {
        // The result is taken before closing, because onImageCloseClick clears imageViewed.
        val result = !imageViewed
        if (imageViewed) {
            onImageCloseClick()
        }
        return result
    }

    protected fun setStrictModeEnabled(){
        strictModeHandler.setActivated(true)
    }

    open fun getTime(): Long {
        return timeController.getTime()
    }

    open fun isStrictMode(): Boolean {
        return strictModeHandler.isEnabled()
    }

    open fun isStrictModeViolated(): Boolean {
        return strictModeHandler.isStrictViolated()
    }

    fun onReloadImage() {
        // Does nothing if no image has been opened yet.
        lastImage?.also(getView()::showImage)
    }

    fun onEmptyAnswers() {
        getView().showLoadAnswersError()
    }

    open fun onReloadAnswersClick() {}

    open fun onQuestionIndexClick() {
        getView().showQuestionChooseDialog(
            settings.answerVisibility,
            settings.canSkipQuestions
        )
    }

    /**
     * Function which is called when the all-answered state changes
     */
    protected open fun onAllQuestionsAnswered(allAnswered: Boolean) {}

    @Suppress("COMPLEXITY_WARNING")
    private fun updateCheckButtons(
        item: Question<*>,
        position: Int
    ) {
        // Any CommentAnswer makes the question count as comment-only, so it never gets a check
        // button.
        val isCommentOnly = item.items.any { answer -> answer is CommentAnswer }
        // With 5 questions lastIndex is 4, so positions 4 and above count as last.
        val isLast = position >= settings.questions.lastIndex

        // A check button is needed only when answers may be shown, skipping is off, this question
        // is not yet revealed, and it has no comment answer.
        val showCheck = settings.answerVisibility != CertificationSettings.AnswerVisibility.Hidden
            && !settings.canSkipQuestions
            && !item.isShowAnswers
            && !isCommentOnly

        // Because showCheck already implies no skipping, this reduces to: unanswered and skipping
        // off → Next inactive; unanswered with skipping on → active.
        if (
            !item.isAnswered() &&
            (showCheck || !settings.canSkipQuestions)
        ) {
            getView().setNextButtonInactive()
        } else {
            getView().setNextButtonActive()
        }

        // Finish appears only once everything is answered and no check is still pending on this
        // page.
        if (isAllAnswered && !showCheck) {
            getView().showFinishButton()
        } else {
            getView().hideFinishButton()
        }

        // Without a check button the continue button is shown and the progress is refreshed.
        if (showCheck) {
            getView().showCheckButton()
        } else {
            updateProgress(settings.questions)
            getView().showContinueButton()
            // On the last page, skipping mode disables Next even if it was set active above;
            // without skipping, an answered last question hides continue instead.
            when {
                isLast -> {
                    when {
                        settings.canSkipQuestions -> getView().setNextButtonInactive()
                        item.isAnswered() -> getView().hideContinueButton()
                    }
                }
            }
        }

        when {
            // Back appears only after the first page and only when skipping is allowed.
            position > 0 && settings.canSkipQuestions -> getView().showBackButton()
            else -> getView().hideBackButton()
        }

        when {
            // The status stays hidden until the question is both revealed and answered; Hidden
            // then shows the neutral given text, while OnlyFailed and Visible both show correct or
            // wrong.
            !item.isShowAnswers || !item.isAnswered() ->
                getView().hideAnswerStatus()
            
            else -> {
                getView().setScores(item.score)
                when (settings.answerVisibility) {
                    CertificationSettings.AnswerVisibility.Hidden -> {
                        getView().showAnswerGiven()
                    }
                    CertificationSettings.AnswerVisibility.OnlyFailed,
                    CertificationSettings.AnswerVisibility.Visible -> {
                        when {
                            item.isCorrect() -> {
                                getView().showAnswerCorrect()
                            }
                            else -> {
                                getView().showAnswerWrong()
                            }
                        }
                    }
                }
            }
        }

    }

    private fun updateProgress(
        items: List<Question<*>>
    ) {
        // Counts answered questions across the whole test, in any order, e.g. 3 of 10 gives a
        // progress of 3.
        val answered: Int = items
            .filter { question -> question.isAnswered() }
            .count()
        getView().setProgress(answered)
    }

    companion object {

        private const val TIME_THRESHOLD = 30L
    }
}
