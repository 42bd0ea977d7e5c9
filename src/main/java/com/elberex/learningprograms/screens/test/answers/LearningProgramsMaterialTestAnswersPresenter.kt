/*
 * Shows the answers of a finished learning-program material test by loading the material and its
 * questions and turning stored attempt results into read-only McqQuestion items for the base
 * certification screen. viewCreated starts refreshView on a main-dispatcher coroutine, and the
 * database reads switch to the IO dispatcher. It attaches either the best-result statistic or the
 * cached last attempt to the material, converts it with getQuestionsWithAnswers, and hands the
 * result to setSettings before the view opens the requested position. A missing material navigates
 * back, and an empty question list shows the empty state.
 */
package com.elberex.learningprograms.screens.test.answers

import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.repo.LastAttemptProgramMaterialTestStatisticProvider

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LearningProgramsMaterialTestAnswersPresenter @Inject constructor(
  timeController: TimeController,
  handler: StrictModeHandler,
  manager: ConfigurationManager
) : CertificationPresenter<LearningProgramsRouter, LearningProgramsMaterialTestAnswersAndroidView, LearningProgramsMaterialTestAnswersInteractor, LearningProgramsMaterialTestAnswersArguments>(
  timeController,
  handler,
  manager,
  BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java),
  BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)
), CoroutineScope {

  /**
   * Provider of the cached last attempt statistic.
   */
  private val lastAttemptProvider =
    BaseApp.getApplication().assembly.getInstance(LastAttemptProgramMaterialTestStatisticProvider::class.java)

  /**
   * Service for sending analytic events.
   */
  private val analyticService = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

  override val coroutineContext: CoroutineContext
    get() = Dispatchers.Main + SupervisorJob()

  override fun viewCreated() {
    super.viewCreated()
    refreshView()
  }

  /**
   * Load from database program test questions.
   */
  private fun refreshView() {
    launch {
      // Reading the material first lets a deleted or unknown id leave the screen before any
      // questions are queried.
      val material = withContext(Dispatchers.IO) { interactor.getMaterial(arguments.id) }
      when {
        material == null -> back()
        else -> {
          val questions = withContext(Dispatchers.IO) { interactor.getQuestions(materialId = arguments.id) }
          when {
            questions.isEmpty() -> {
              onEmptyAnswers()
              // Besides the empty-state UI, this case reports an analytic event; the no-statistic
              // case below does not.
              analyticService.sendLPEmptyQuestionsOrAnswersEvent()
            }
            else -> {
              val statistic = when {
                // The best result comes from the interactor for this material id; otherwise the
                // last attempt is read from the provider's cache without touching the database.
                arguments.isShowBestResult -> withContext(Dispatchers.IO) { interactor.getStatistic(material.id) }
                else -> lastAttemptProvider.cacheLastAttempt
              }
              // The statistic is stored on the material because getQuestionsWithAnswers reads its
              // results from there.
              material.statistic = statistic
              // A missing statistic or result list yields null, so the screen still opens with no
              // questions.
              val preparedQuestions = getQuestionsWithAnswers(material, questions) ?: emptyList()
              // Any setting value other than the two named ones, including unknown values, makes
              // answers fully visible.
              val showAnswers = when (material.showAnswerSetting) {
                CustomTestSettings.SETTING_SHOW_ANSWERS_NONE -> CertificationSettings.AnswerVisibility.Hidden
                CustomTestSettings.SETTING_SHOW_ANSWERS_ONLY_FAILS -> CertificationSettings.AnswerVisibility.OnlyFailed
                else -> CertificationSettings.AnswerVisibility.Visible
              }
              val settings = CertificationSettings(
                questions = preparedQuestions,
                canSkipQuestions = true,
                answerVisibility = showAnswers,
                showAnswers = true,
                showRecommendations = material.showRecommendationSetting
              )
              setSettings(settings)
              // This must run after setSettings so the position indexes the prepared question
              // list.
              view.showQuestion(arguments.position)
            }
          }
        }
      }
    }
  }

  override fun isStrictMode() = false

  /**
   * Finishing only navigates back; nothing is submitted from this screen.
   */
  override fun onFinishClick(items: List<Question<*>>) {
    router.back()
  }

  /**
   * Prepare list of questions with answers to show it on ui.
   */
  private fun getQuestionsWithAnswers(material: LearningProgramMaterial, questions: List<ProgramMaterialTestQuestion>): List<McqQuestion>? {
    val pluginResults = material.statistic?.results ?: return null
    val convertedQuestions = pluginResults.map {
      // A result whose question id is not in the loaded list becomes null and is dropped by
      // filterNotNull at the end.
      val question = questions.find { q -> q.id == it.id } ?: return@map null
      // This counts correct options, not the user's picks; with two correct options, isMulti
      // becomes true.
      var selectedAnswers = 0
      val answers = mutableListOf<Item>()
      question.image?.let { image ->
        if (image.hasAnySize()) answers.add(ImagePreview(image))
      }
      if (question.isOpenQuestion) {
        answers
          .add(CommentAnswer(question.id, null, null, true, it.answer, it.comment, it.status != "failure").apply {
            setSelected(true)
          })
      } else {
        question.options.forEach { option ->
          val isSelected = it.userAnswers.any { ua -> ua == option.id }
          if (option.isCorrect) {
            selectedAnswers++
          }
          // An option uses an image answer only when its image has some size; otherwise it falls
          // back to its text.
          val toggleAnswer: ToggleAnswer = option.imageAnswer?.let { image ->
            if (image.hasAnySize()) ImageAnswer(option.id, image, option.isCorrect) else McqAnswer(option.id, option.mcqAnswer, option.isCorrect)
          } ?: McqAnswer(option.id, option.mcqAnswer, option.isCorrect)
          toggleAnswer.setSelected(isSelected)
          answers.add(toggleAnswer)
        }
      }
      val isMulti = selectedAnswers > 1
      // The score is shown for open questions or positive scores; a closed question scoring 0 gets
      // null.
      val score = it.scores
      McqQuestion(
        id = question.id,
        title = question.name,
        answers = answers,
        description = "",
        isMultipleAnswers = isMulti,
        recommendation = question.recommendation,
        score = if (question.isOpenQuestion || score > 0) score else null
      )
    }
    return convertedQuestions.filterNotNull()
  }
}
