/*
 * Suspending loader for a see-all request: it runs an online search filtered by the given type
 * with the presenter's current query and returns the resulting pair.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

import kotlin.Pair

internal class LearningProgramsPresenterOnClickSeeAllClosure1x1(
        private val presenter: LearningProgramsPresenter,
        private val type: String
) : suspend (EmitListener<Pair<List<ComponentData>, List<ComponentData>>>) -> Pair<List<ComponentData>, List<ComponentData>> {

    /**
     * The type is fixed when this object is built, while searchQuery is read at each call, so a
     * changed query is picked up but the type is not.
     */
    override suspend fun invoke(listener: EmitListener<Pair<List<ComponentData>, List<ComponentData>>>): Pair<List<ComponentData>, List<ComponentData>> =
            presenter.interactor.searchProgramsAndMaterialsOnlineByType(presenter.searchQuery, type)
}
