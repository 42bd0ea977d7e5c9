/*
 * Loads a learning-program material, its test questions and its statistic by material id for the
 * answers screen. The material's own custom test settings are merged with app-wide settings from a
 * lazily resolved provider and written back onto the returned material. Questions and statistic
 * pass through from the compound provider unchanged.
 */
package com.elberex.learningprograms.screens.test.answers

import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class LearningProgramsMaterialTestAnswersInteractor @Inject constructor(
    private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider
) : Interactor() {

    /**
     * Taken from the application assembly on first use rather than injected, so the lookup happens
     * only when getMaterial first runs.
     */
    private val customSettingsProvider: ProgramMaterialTestSettingsProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ProgramMaterialTestSettingsProvider::class.java)
    }

    fun getMaterial(materialId: Int): LearningProgramMaterial? {
        // Only the first material matching the id is used, and the result is null when none
        // matches.
        val material = learningProgramsCompoundProvider.getMaterialByIds(materialId).firstOrNull()
        // Settings are merged even when no material is found
        val settings: CustomTestSettings = customSettingsProvider.settings.merge(material?.customSettings)
        material?.customSettings = settings
        return material
    }

    fun getQuestions(materialId: Int): List<ProgramMaterialTestQuestion> {
        return learningProgramsCompoundProvider.getQuestions(materialId)
    }

    fun getStatistic(materialId: Int): LearningProgramMaterialStatistic? {
        return learningProgramsCompoundProvider.getStatistic(materialId)
    }
}
