/*
 * Turns one material's stored video interactions into display rows for the interactions list.
 * Interactions are sorted by timestamp and numbered from one. Each is matched by id against the
 * material's statistic to add points and a success or failure status. Rows past the watched part
 * of a required material are locked instead, unless the user may skip materials. Everything is
 * wrapped in a single ComponentData that holds the material id, a count title and the rows, and
 * the providers and user storage come from the application assembly when the interactor is
 * created.
 */
package com.elberex.learningprograms.screens.interactions

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.InteractionIconProvider
import com.elberex.learningprograms.data.db.bean.MaterialLight
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.InteractionStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoInteraction
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.screens.types.base.interactor.Interactor

class ListInteractionsInteractor : Interactor() {

    private val compoundProvider = BaseApp.getApplication().assembly
        .getInstance(LearningProgramsCompoundProvider::class.java)

    private val stringProvider = BaseApp.getApplication().assembly
        .getInstance(LearningProgramStringProvider::class.java)

    private val interactionIconProvider = BaseApp.getApplication().assembly
        .getInstance(InteractionIconProvider::class.java)

    private val userStorage = BaseApp.getApplication().assembly
        .getInstance(UserStorage::class.java)

    suspend fun getInteractions(materialId: Int, programId: Int): List<ComponentData> {
        // An unknown material yields an empty list, not a wrapper with zero rows.
        val item = compoundProvider.getMaterialByIds(materialId).firstOrNull() ?: return emptyList()
        val interactions = item.interactions
        // Without a statistic no row gets points or a status, and the watched duration below falls
        // back to 0.
        val statuses = item.statistic?.interactions ?: emptyList()
        val components =
            interactions?.sortedBy { it.timestamp }?.mapIndexed { i: Int, it: ProgramMaterialVideoInteraction ->
                val interactionStatistic: InteractionStatistic? =
                    statuses.firstOrNull { sItem -> sItem.id == it.id }
                val componentData = ComponentData().apply {
                    plusAssign(TitleComponent(String.format("%d. %s", i.plus(1), it.name)))
                    plusAssign(TypeStringComponent(it.type))
                    plusAssign(ImageErrorComponent(interactionIconProvider.getIconLight(it.type)))
                    val watchedDuration = item.statistic?.duration ?: 0L
                    // Interactions past the watched part of a required material stay locked unless skipping is allowed
                    if (it.timestamp > watchedDuration
                        && !userStorage.user.isAllowSkipMaterials()
                        && isRequiredMaterial(programId, materialId)
                    ) {
                        plusAssign(IsLockComponent)
                        plusAssign(DescriptionComponent(stringProvider.lockedDescription))
                    } else {
                        // An interaction with no matching statistic shows no points or status but
                        // stays clickable.
                        interactionStatistic?.let { stat ->
                            var points = 0
                            // The maximum points come from the material and depend on the type.
                            // Other types keep 0, which suppresses the points text.
                            when (it.type) {
                                "mcq", "select_image" -> points = item.pointsForMcq
                                "dnd" -> points = item.pointsForDnd
                            }
                            if (points > 0) plusAssign(
                                DescriptionComponent(
                                    stringProvider.getPointsFromPointsText(
                                        stat.points,
                                        points
                                    )
                                )
                            )
                            // Only these two statuses produce a badge; any other value leaves the
                            // row without one.
                            if (arrayListOf(
                                    "failure",
                                    "completed"
                                ).contains(stat.status)
                            ) plusAssign(
                                StatusComponent(
                                    if (stat.status == "completed") StatusMaterial.SUCCESS else StatusMaterial.FAILURE
                                )
                            )
                        }
                        plusAssign(ClickableComponent())
                    }
                    // Every row carries the interaction id, whether it is locked or not.
                    plusAssign(IdComponent(it.id))
                }
                componentData
            } ?: emptyList()
        return listOf(ComponentData().apply {
            plusAssign(IdComponent(materialId))
            // The count covers all interactions, locked ones included, and a null list counts as
            // 0.
            plusAssign(TitleComponent(stringProvider.getCountMaterials(interactions?.size ?: 0)))
            plusAssign(ListComponent(components))
        })
    }

    /**
     * Finds the first section of the program that lists the material and returns that entry's
     * required flag. A missing program, section or entry counts as not required.
     */
    fun isRequiredMaterial(programId: Int, materialId: Int): Boolean {
        val program = compoundProvider.getLearningProgramsByIds(programId).firstOrNull()
        val section: LearningProgramSection? = program?.sections?.find {
            it.materialLight.map { material -> material.id }.contains(materialId)
        }
        val materialLight: MaterialLight? =
            section?.materialLight?.find { it.id == materialId }
        return materialLight?.isRequired ?: false
    }
}
