/*
 * Builds the component set for a learning program's rating and feedback block. It draws on the
 * program's feedback flags, the user's statistic and a status derived from material counts. Review
 * count and average score components are always added; the others depend on the flags.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AddMarkAvailableComponent
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsFeedbackAvailableComponent
import com.elberex.core.data.IsFeedbackWatchAvailableComponent
import com.elberex.core.data.ReviewCountComponent
import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.LearningProgramHelper
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.services.LearningProgramStringProvider

class LearningProgramRatingMapper : Mapper<LearningProgram, ComponentData> {

    private val learningProgramHelper = BaseApp.getApplication().getAssembly().getInstance(LearningProgramHelper::class.java)
    private val stringProvider = BaseApp.getApplication().getAssembly().getInstance(LearningProgramStringProvider::class.java)

    override fun map(from: LearningProgram): ComponentData {
        val data = ComponentData()
        val materialsCount = learningProgramHelper.getMaterialsCount(from)
        val status = learningProgramHelper.getStatusByMaterialsCount(materialsCount)
        // Adding a mark is offered only for a finished program, success or failure, when feedback
        // is enabled and the user has not left feedback; a null statistic counts as no feedback.
        if (from.isFeedbackAvaialable && (status == StatusMaterial.SUCCESS || status == StatusMaterial.FAILURE)) {
            val isFeedbackLeft = from.statistic?.hasUserFeedback ?: false
            if (!isFeedbackLeft) {
                data += AddMarkAvailableComponent
            }
        }
        if (from.isFeedbackAvaialable) {
            data += IsFeedbackAvailableComponent
        }
        if (from.isAnotherUserFeedbackAvaialable) {
            data += IsFeedbackWatchAvailableComponent
        }
        val countRating = from.feedbackCount
        data += ReviewCountComponent(countRating)
        // An average is shown only from five reviews up; with four or fewer, the provider's
        // placeholder text is used instead.
        val hasMarks = countRating > 4
        // Formats to one decimal in the default locale, so 4.26 becomes 4.3, possibly with a comma
        // as separator.
        val marksText = if (hasMarks) "%.1f".format(from.feedbackAverageMark) else stringProvider.getNotEnoughMarksText()
        val hasUserMark = from.statistic?.hasUserFeedback ?: false
        data += AverageScoreComponent(marksText, hasMarks, hasUserMark)
        return data
    }
}
