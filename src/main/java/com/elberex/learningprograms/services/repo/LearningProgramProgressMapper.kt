/*
 * Builds the component set that describes a learning program's progress. Completion status and
 * percentage come from the helper's material counts, and earned points and rating membership from
 * its rating data. It also flags any unsupported material type and records commenting state. Each
 * component is added only when its data is present, except the status, which is added every time.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentsCountComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsAllowCommentingComponent
import com.elberex.core.data.IsCommentedComponent
import com.elberex.core.data.IsMaterialUnsupportedComponent
import com.elberex.core.data.MaterialTypes
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.LearningProgramHelper
import com.elberex.learningprograms.data.db.tables.LearningProgram
import kotlin.math.roundToInt

class LearningProgramProgressMapper : Mapper<LearningProgram, ComponentData> {

    private val learningProgramHelper = BaseApp.getApplication().getAssembly().getInstance(LearningProgramHelper::class.java)

    override fun map(from: LearningProgram): ComponentData {
        // Declared outside the builder block and assigned inside it; it stays NONE when the
        // program counts no materials.
        var status = StatusMaterial.NONE
        return ComponentData {
            val rating = learningProgramHelper.getRatingData(from)
            val materialsCount = learningProgramHelper.getMaterialsCount(from)
            if (materialsCount.maxCount > 0) {
                status = learningProgramHelper.getStatusByMaterialsCount(materialsCount)
            }
            if (materialsCount.successCount > 0) {
                // The percentage is rounded to a whole number: 3 of 8 materials succeeded gives
                // 37.5, rounded to 38, against a maximum of 100.
                this += ProgressComponent((materialsCount.successCount.toFloat() / materialsCount.maxCount.toFloat() * 100f).roundToInt().toFloat(), 100f)
            }
            // Null sections, or a null material list in a section, become empty, so a program
            // without materials yields no types.
            val types = from.sections?.map { it.materials }?.map {
                it?.toMutableList() ?: mutableListOf()
            }?.flatten()?.map {
                it.type
            } ?: listOf()
            if (types.any { MaterialTypes.isNotSupported(it) }) {
                +IsMaterialUnsupportedComponent
            }
            if (rating.maxPoints > 0) {
                this += PointsFromMaxPointsComponent(rating.earnPoints, rating.maxPoints)
            }
            if (rating.inRating) {
                this += InRatingComponent
            }
            this += StatusComponent(status)
            // The commented flag and the comment counts are added only when commenting is allowed;
            // otherwise none of the three appear.
            if (from.allowCommenting) {
                this += IsAllowCommentingComponent
                if (from.isCommented) {
                    this += IsCommentedComponent
                }
                this += CommentsCountComponent(from.countComments, from.countNewComments)
            }
        }
    }
}
