/*
 * Turns a survey into the question list of the shared question-by-question screen and collects the
 * user's choices when it ends. viewCreated reads the survey, notes the start time and, for each
 * question, builds an optional image preview, one answer item per option and, where allowed, a
 * comment item. On finish the items are split into options with their selected state and non-empty
 * comments per question; an interrupt only goes back.
 */
package com.elberex.attestation.screens.interviews.process

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.screens.interviews.details.InterviewDetailsArguments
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
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.finaltest.data.common.McqOptionItem
import javax.inject.Inject

/**
 * A survey's questions with their options and, where the survey allows it, a comment; no right or
 * wrong answers are shown. Finish keeps the answers (InterviewStatistic.addUserReults) and goes
 * back to the survey's details.
 */
class InterviewProcessPresenter @Inject constructor(
    timeController: TimeController,
    handler: StrictModeHandler,
    manager: ConfigurationManager,
    private val resourceProvider: AttestationStringResourceProvider
) : CertificationPresenter<AttestationAndroidRouter, InterviewProcessAndroidView, InterviewProcessInteractor, InterviewDetailsArguments>(
    timeController,
    handler,
    manager,
    BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java),
    BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)
) {

    /**
     * Clock value taken as the questions are built and saved with the answers.
     */
    private var startTime = 0L

    override fun viewCreated() {
        super.viewCreated()
        val interview = interactor.getInterview(arguments.id)
        startTime = interactor.time
        view.fadeOutProgress()
        view.setTitle(interview.name)
        // A null question list gives an empty survey rather than a failure.
        val questions = interview.questions.orEmpty().map { question ->
            val items = ArrayList<Item>()
            // The preview is added only when the question image has some size.
            if (question.image.hasAnySize()) items.add(ImagePreview(question.image))
            question.options.forEach { option ->
                val image = option.imageAnswer
                // An option with an image becomes an image answer, otherwise a text answer; both
                // start unselected.
                if (image != null) items.add(ImageAnswer(option.id, image, false))
                else items.add(McqAnswer(option.id, option.answer, false))
            }
            // A question without options is answered by its comment alone.
            if (question.isCommentAvailable || question.options.isEmpty()) {
                // The last argument is true only without options: a question with 0 options gets
                // it as true, while one with 2 options that allows comments gets false.
                items.add(CommentAnswer(question.id, resourceProvider.getCommentTitle(), resourceProvider.getCommentHint(),
                    question.options.isEmpty()))
            }
            McqQuestion(
                question.id,
                question.question,
                items,
                if (question.isMultipleAnswers) resourceProvider.getMultipleAnswersText() else resourceProvider.getOneAnswerText(),
                question.isMultipleAnswers
            )
        }
        setSettings(CertificationSettings(questions, answerVisibility = CertificationSettings.AnswerVisibility.Hidden))
    }

    override fun onFinishClick(items: List<Question<*>>) {
        super.onFinishClick(items)
        val answers = HashMap<Int, List<McqOptionItem>>()
        val comments = HashMap<Int, String>()
        items.forEach { question ->
            val options = question.items.mapNotNull { item ->
                when (item) {
                    is McqAnswer -> McqOptionItem(null, item.answer, false, item.id, item.isSelected())
                    is ImageAnswer -> McqOptionItem(item.imagePreview.image, null, false, item.id, item.isSelected())
                    is CommentAnswer -> {
                        // An empty result from getUserAnswerTrimmed stores no comment for the
                        // question.
                        item.getUserAnswerTrimmed().takeIf { it.isNotEmpty() }?.let { comments[question.id] = it }
                        null
                    }
                    else -> null
                }
            }
            // A question with no option items, such as a comment-only one, adds no entry to
            // answers.
            if (options.isNotEmpty()) answers[question.id] = options
        }
        interactor.saveAnswers(arguments.id, startTime, answers, comments)
        router.goBackToTestDetails()
    }

    override fun onInterrupt(items: List<Question<*>>) {
        super.onInterrupt(items)
        router.back()
    }
}
