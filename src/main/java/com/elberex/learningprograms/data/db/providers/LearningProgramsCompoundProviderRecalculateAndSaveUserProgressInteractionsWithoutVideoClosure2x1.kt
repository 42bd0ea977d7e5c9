/*
 * Predicate that is true for any interaction whose type is not exactly "video". The comparison is
 * case-sensitive, so "Video" also passes.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoInteraction

internal object LearningProgramsCompoundProviderRecalculateAndSaveUserProgressInteractionsWithoutVideoClosure2x1 : (ProgramMaterialVideoInteraction) -> Boolean {
    override fun invoke(interaction: ProgramMaterialVideoInteraction): Boolean = interaction.type != "video"
}
