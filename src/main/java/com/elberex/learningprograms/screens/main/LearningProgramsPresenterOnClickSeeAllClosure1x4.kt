/*
 * Merges a result filtered by type into the presenter's grouped results. For a program or material
 * type, it refills the matching cached group list with the pair's second list and attaches that
 * list to the grouped entry tagged with the same type. It then sends all grouped results to the
 * view again.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.repository.Source

import kotlin.Pair

internal class LearningProgramsPresenterOnClickSeeAllClosure1x4(
        private val type: String,
        private val presenter: LearningProgramsPresenter
) : suspend (Pair<List<ComponentData>, List<ComponentData>>, Source) -> Unit {

    override suspend fun invoke(pair: Pair<List<ComponentData>, List<ComponentData>>, source: Source) {
        // Any other type string skips both branches, so only the final setSearchResults call runs.
        when (type) {
            "learning_program" -> {
                // Clearing first leaves the group holding only the new pair's second list. When
                // programsGroup is null, both calls are skipped.
                presenter.programsGroup?.clear()
                presenter.programsGroup?.addAll(pair.second)
                // Finds the first grouped entry whose TypeStringComponent type matches and adds a
                // ListComponent built from programsGroup to it through plusAssign.
                presenter.groupedProgramsAndMaterials.find {
                    it.data[TypeStringComponent::class.java].let { it as? TypeStringComponent }?.type == "learning_program"
                }?.let { data -> presenter.programsGroup?.let { data.plusAssign(ListComponent(it)) } }
            }
            "material" -> {
                presenter.materialsGroup?.clear()
                presenter.materialsGroup?.addAll(pair.second)
                presenter.groupedProgramsAndMaterials.find {
                    it.data[TypeStringComponent::class.java].let { it as? TypeStringComponent }?.type == "material"
                }?.let { data -> presenter.materialsGroup?.let { data.plusAssign(ListComponent(it)) } }
            }
        }
        // Rebuilds the map from group to items over all grouped entries, so the refilled group
        // reaches the view together with the unchanged ones.
        presenter.view.setSearchResults(presenter.groupedProgramsAndMaterials.map { it to it.data[ListComponent::class.java]?.let { it as? ListComponent }?.items }
                .toMap())
    }
}
