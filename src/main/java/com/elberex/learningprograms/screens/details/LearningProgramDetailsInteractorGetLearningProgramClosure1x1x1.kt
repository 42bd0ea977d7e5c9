/*
 * Builds the detail screen's component data for one loaded program. It applies the program's
 * custom settings on the interactor and stores the program there. It then maps the program into
 * four components under string keys and hands them to the receiver, wrapped in a single
 * MapComponent.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.data.ComponentData
import com.elberex.core.data.MapComponent
import com.elberex.learningprograms.data.db.tables.LearningProgram

internal class LearningProgramDetailsInteractorGetLearningProgramClosure1x1x1(
    private val interactor: LearningProgramDetailsInteractor,
    private val program: LearningProgram
) : (ComponentData) -> Unit {

    override fun invoke(receiver: ComponentData) {
        // mutableMapOf keeps insertion order, so header, sections, progress and rating stay in
        // that order.
        val components = mutableMapOf<Any, ComponentData>()

        interactor.applyCustomSettings(program)
        interactor.programData = program

        // Header component data
        components["header_component"] = interactor.learningProgramHeaderMapper.map(program)

        // Material or sections component data
        components["sections_component"] = interactor.learningProgramSectionMaterialMapper.map(program)

        // Progress bar component data
        components["progress_component"] = interactor.learningProgramProgressMapper.map(program)

        // Rating component data
        components["rating_component"] = interactor.learningProgramRatingMapper.map(program)

        receiver.unaryPlus(MapComponent(components))
    }
}
