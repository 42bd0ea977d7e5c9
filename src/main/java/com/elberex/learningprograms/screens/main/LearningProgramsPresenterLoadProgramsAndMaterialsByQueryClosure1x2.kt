/*
 * Suspending loader that passes the presenter's searchQuery to the interactor's grouped search and
 * returns the pair of component lists it produces.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

import kotlin.Pair

internal class LearningProgramsPresenterLoadProgramsAndMaterialsByQueryClosure1x2(
        private val presenter: LearningProgramsPresenter
) : suspend (EmitListener<Pair<List<ComponentData>, List<ComponentData>>>) -> Pair<List<ComponentData>, List<ComponentData>> {

    /**
     * The query is read from the presenter on each call, so a later search uses whatever query is
     * set at that time.
     */
    override suspend fun invoke(listener: EmitListener<Pair<List<ComponentData>, List<ComponentData>>>): Pair<List<ComponentData>, List<ComponentData>> =
            presenter.interactor.searchProgramsAndMaterialsGrpupped(presenter.searchQuery)
}
