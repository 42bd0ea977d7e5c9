/*
 * Builds one section entry, a "group" with id, name, description and a list of its materials. It
 * shares a mutable NumberingState across sections, so invoking these closures in section order
 * makes numbering run continuously through the program.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.screens.details.LearningProgramDetailsInteractor

internal class LearningProgramSectionMaterialMapperMapClosure3x1(
    private val section: LearningProgramSection,
    private val numberingState: LearningProgramDetailsInteractor.NumberingState,
    private val index: Int,
    private val mapper: LearningProgramSectionMaterialMapper,
    private val lockedMaterialIds: List<Int>
): (ComponentData) -> Unit {
    override fun invoke(sectionData: ComponentData) {
        with(sectionData) {
            +IdComponent(section.id)
            +TitleComponent(section.name)
            +DescriptionComponent(section.description)
            +TypeStringComponent("group")

            // Numbering is one-based: index 0 gives sectionIndex 1. It is set before the call so
            // the material list is built with this section's number.
            numberingState.sectionIndex = index + 1
            val materials = mapper.getSectionMaterialsList(section, numberingState, lockedMaterialIds)
            // Advanced only after mapping, so this section's materials see the running count from
            // earlier sections; with throughIndex 4 and 3 materials, the next section starts from
            // 7.
            numberingState.throughIndex += materials.size
            +ListComponent(materials)
        }
    }
}
