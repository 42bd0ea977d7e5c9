/*
 * Runs one multiple-choice interaction from a learning-program material on top of the shared
 * certification question flow. When the view is created, it loads the interaction on the IO
 * dispatcher, turns its items into questions with visible answers, and locks the exit and back
 * controls if the interaction is marked necessary. When an answer is checked, it stores statistics
 * only if the interaction has none yet, shows correct or wrong feedback and an optional points
 * dialog, and reports the result to the caller for necessary interactions. viewCreated must finish
 * before onCheckClick, because onCheckClick reads the interaction that viewCreated stores.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.InteractionAnswerOption
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProgramMaterialInteractionMcqPresenter @Inject constructor(
    timeController: TimeController,
    configurationManager: ConfigurationManager,
    handler: StrictModeHandler,
): CertificationPresenter<
    LearningProgramsRouter,
    ProgramMaterialInteractionMcqAndroidView,
    ProgramMaterialInteractionMcqInteractor,
    ProgramMaterialInteractionMcqArguments>(
    timeController = timeController,
    strictModeHandler = handler,
    configurationManager = configurationManager,
    tablet = BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java),
    timeFormatter = BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java),
), CoroutineScope {

    /**
     * Uses the Main dispatcher, so code after each IO withContext block runs back on the UI
     * thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()
    /**
     * Assigned only at the end of the loading coroutine in viewCreated; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var interaction: ComponentData

    override fun viewCreated() {
        launch {
            // The base setup runs inside the coroutine on Main, before the interaction is fetched.
            super.viewCreated()
            withContext(Dispatchers.IO) {
                interactor.getInteraction(arguments.materialId, arguments.interactionId)
            }.apply {
                val isNecessary = contains(IsNecessarilyComponent)
                // If the interaction has no ItemComponent, the settings get an empty question
                // list.
                val settings = CertificationSettings(
                    questions = (data[ItemComponent::class.java] as? ItemComponent)?.get() ?: listOf(),
                    answerVisibility = CertificationSettings.AnswerVisibility.Visible,
                )
                setSettings(settings)
                // For a necessary interaction, both exit and back stay disabled until the user
                // checks an answer.
                if (isNecessary) view.hideExitButton() else view.showExitButton()
                setBackEnabled(!isNecessary)
                interaction = this
            }
        }
    }

    override fun onCheckClick(question: Question<*>, position: Int) {
        super.onCheckClick(question, position)
        // Back is enabled after any check, whether the answer is correct or wrong.
        setBackEnabled(true)
        val isCorrect = question.isCorrect()
        val isNecessary = interaction.contains(IsNecessarilyComponent)
        val hasStatistic = interaction.data[HasStatisticComponent::class.java] is HasStatisticComponent
        // Falls back to 0 points when the interaction has no PointsComponent.
        val points = (interaction.data[PointsComponent::class.java] as? PointsComponent)?.points ?: 0

        // Each supported answer type becomes an option with its id and the user's input; a
        // DndAnswer with no user answer stores "", and any other item type is dropped.
        val answers = question.items.mapNotNull {
            when (it) {
                is DndAnswer -> InteractionAnswerOption(it.id, it.userAnswer ?: "")
                is McqAnswer -> InteractionAnswerOption(it.id, it.isSelected())
                is ImageAnswer -> InteractionAnswerOption(it.id, it.isSelected())
                else -> null
            }
        }

        // Statistics are written only on the first recorded check; for example, with 10 points a
        // wrong answer stores 0 points and a correct one stores 10.
        if (!hasStatistic) launch {
            withContext(Dispatchers.IO) {
                interactor.updateStatistic(
                    arguments.materialId,
                    arguments.interactionId,
                    question.isCorrect(),
                    if (question.isCorrect()) points else 0,
                    (interaction.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: "",
                    answers,
                )
            }
        }

        when {
            question.isCorrect() -> view.showAnswerCorrect()
            else -> view.showAnswerWrong()
        }
        when {
            // The points dialog appears only for a correct answer with positive points that has
            // not been recorded before.
            isCorrect -> {
                if (!hasStatistic && points > 0) {
                    view.showPointsDialog(points)
                }
            }
            // A wrong answer shows the incorrect popup only for a necessary interaction, and the
            // popup is told whether the screen was opened from the menu.
            isNecessary -> view.showIncorrectPopup(arguments.fromMenu)
            else -> Unit
        }
        if (isNecessary) {
            // Runs on every check of a necessary interaction and passes the result, so the caller
            // also hears about wrong answers.
            arguments.onComplete(isCorrect)
        }
    }

    /**
     * Lets the base class finish first, then navigates back.
     */
    override fun onFinishClick(items: List<Question<*>>) = super.onFinishClick(items).also { back() }

    override fun onBackClick() {
        router.back()
    }

    /**
     * Assumes the attached screen is a ProgramMaterialInteractionMcqAndroidScreen; any other
     * screen type throws ClassCastException.
     */
    private fun setBackEnabled(enable: Boolean) {
        (screen as ProgramMaterialInteractionMcqAndroidScreen).setCanGoBack(enable)
    }

}
