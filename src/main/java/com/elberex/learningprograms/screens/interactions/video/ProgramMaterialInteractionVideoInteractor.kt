/*
 * Provides the data layer for the interaction video screen. It looks up a material and one of its
 * interactions, then packs the video, ids, titles and duration into a ComponentData for the
 * presenter. It also records a completion statistic. Both calls are suspend functions, and the
 * presenter runs them on the IO dispatcher.
 */
package com.elberex.learningprograms.screens.interactions.video

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoInteractor
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic

class ProgramMaterialInteractionVideoInteractor : ExoPlayerVideoInteractor() {
    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)

    /**
     * Only the first material returned is used. If the material, its interactions or the matching
     * interaction is missing, an empty ComponentData comes back, and the presenter's safe casts
     * then skip every part.
     */
    suspend fun getMaterial(materialId: Int, interactionId: Int): ComponentData {
        val data = ComponentData()
        val material = compoundProvider.getMaterialByIds(materialId).firstOrNull()
                ?: return data
        val interaction = material.interactions?.find { it.id == interactionId }
                ?: return data
        data += VideoComponent(interaction.video)
        data += IdComponent(materialId)
        data += TitleComponent(interaction.name)
        data += CategoryTitleComponent(material.name)
        // Progress starts at 0, and its max is the interaction duration; the presenter reads max
        // as the total duration.
        data += ProgressComponent(0f, interaction.duration.toFloat())
        return data
    }

    /**
     * The status is always "completed". The duration passed in is the presenter's stored total
     * duration, not the time actually watched.
     */
    suspend fun updateStatistic(materialId: Int, interactionId: Int, duration: Long) {
        compoundProvider.addInteractionOfflineStatistic(
          InteractionOfflineStatistic(materialId, interactionId, duration, "completed")
        )
    }
}
