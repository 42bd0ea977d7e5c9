/*
 * Predicate that is true only for materials whose interactions field is non-null; it is one shared
 * object instance.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial

internal object LearningProgramsCompoundProviderRecalculateAndSaveUserProgressClosure : (LearningProgramMaterial) -> Boolean {
    override fun invoke(material: LearningProgramMaterial): Boolean = material.interactions != null
}
