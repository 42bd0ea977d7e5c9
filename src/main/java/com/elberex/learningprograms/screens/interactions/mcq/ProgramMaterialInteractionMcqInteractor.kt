/*
 * Builds the component bundle the MCQ interaction screen renders from one interaction of a stored
 * material, and records an offline result for it. getInteraction copies the id, title, required
 * flag and points, converts the options into answer items by type, and wraps them in one question.
 * It also marks whether earlier statistics exist. updateStatistic maps the correct flag to a
 * status and stores an offline statistic through the same compound provider.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.certification.data.DndQuestion
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.InteractionAnswerOption
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.screens.types.base.interactor.Interactor
import java.util.ArrayList

class ProgramMaterialInteractionMcqInteractor : Interactor() {

    /**
     * Both dependencies are looked up in the application assembly when the interactor is
     * constructed.
     */
    private val compoundProvider = BaseApp.getApplication().assembly
            .getInstance(LearningProgramsCompoundProvider::class.java)
    private val stringProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)

    suspend fun getInteraction(materialId: Int, interactionId: Int): ComponentData {
        val data = ComponentData()
        // Only the first material returned for the id is used. If there is none, or it has no
        // interaction with interactionId, the returned ComponentData is empty.
        compoundProvider.getMaterialByIds(materialId).firstOrNull()?.run {
            val interaction = interactions?.firstOrNull { it.id == interactionId } ?: return data

            // This IdComponent holds the material id, not the interaction id.
            data.plusAssign(IdComponent(materialId))
            data.plusAssign(TitleComponent(interaction.name))
            if (interaction.isRequired) data.plusAssign(IsNecessarilyComponent)
            // The same pointsForMcq value is attached whatever the interaction type.
            data.plusAssign(PointsComponent(pointsForMcq))

            // Correct options are counted only for "mcq" and "select_image", so for "dnd" the
            // count stays 0.
            var correctOptionsCount = 0
            val answers: MutableList<Item> = ArrayList()
            // Any other type adds no answers and no TypeStringComponent.
            when (interaction.type) {
                "mcq" -> {
                    interaction.options.forEach {
                        answers.add(McqAnswer(it.id, it.mcqAnswer, it.isCorrect))
                        if (it.isCorrect) correctOptionsCount++
                    }
                    data.plusAssign(TypeStringComponent("mcq"))
                }

                "select_image" -> {
                    interaction.options.forEach {
                        // The cast throws if imageAnswer is null or not an Image.
                        answers.add(ImageAnswer(it.id, it.imageAnswer as Image, it.isCorrect))
                        if (it.isCorrect) correctOptionsCount++
                    }
                    data.plusAssign(TypeStringComponent("select_image"))
                }

                "dnd" -> {
                    interaction.options.forEach {
                        // Drag-and-drop answers take the option's correct field instead of
                        // isCorrect.
                        answers.add(DndAnswer(it.id, it.mcqAnswer, it.correct))
                    }
                    data.plusAssign(TypeStringComponent("dnd"))
                }
            }

            // Only a matching interaction statistic with status "completed" or "failure" adds
            // HasStatisticComponent. Other statuses, or no statistic, leave it out.
            val statuses = arrayListOf("completed", "failure")
            statistic?.interactions?.firstOrNull { it.id == interactionId }?.let { interactionStatistics ->
                if (interactionStatistics.status in statuses) data.plusAssign(HasStatisticComponent)
            }

            if (interaction.isRandomAnswers) {
                // Shuffling happens after all options are collected and before the question is
                // built, so the question receives the shuffled order.
                answers.shuffle()
            }

            // For example, two correct options give multipleAnswers true and the multiple-answers
            // hint. One or zero give the one-answer hint.
            val multipleAnswers = correctOptionsCount > 1
            val question: Question<Item>? = when (interaction.type) {
                "mcq", "select_image" -> {
                    McqQuestion(
                        interaction.id,
                        interaction.name,
                        answers,
                        if (multipleAnswers) stringProvider.multipleAnswersText else stringProvider.oneAnswerText,
                        multipleAnswers
                    )
                }

                "dnd" -> {
                    DndQuestion(
                        interaction.id,
                        interaction.name,
                        stringProvider.dndDescriptionText,
                        answers
                    )
                }
                else -> null
            }
            // For an unrecognised type, the list holds a single null question.
            data.plusAssign(ItemComponent(listOf(question)))
        }
        return data
    }

    suspend fun updateStatistic(materialId: Int, interactionId: Int, correct: Boolean, points: Int, type: String, answers: List<InteractionAnswerOption>) {
        // These are the same two status strings that getInteraction treats as having statistics.
        val status = if (correct) "completed" else "failure"
        compoundProvider.addInteractionOfflineStatistic(
                InteractionOfflineStatistic(materialId, interactionId, points, type, status, answers)
        )
    }
}
