/*
 * Wraps an already built list of section ComponentData into the builder as a single ListComponent.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent

internal class LearningProgramSectionMaterialMapperMapClosure4(
    private val sections: List<ComponentData>
) : (ComponentData) -> Unit {

    override fun invoke(builder: ComponentData) {
        with(builder) {
            +ListComponent(sections)
        }
    }

}
