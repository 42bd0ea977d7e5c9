/*
 * Applies a finished search result to the presenter and its view. The pair's first list is the tag
 * group and its second replaces the presenter's grouped results. The view then gets the tags, the
 * results and its empty or non-empty state.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.services.repository.Source

import kotlin.Pair

internal class LearningProgramsPresenterLoadProgramsAndMaterialsByQueryClosure1x3(
        private val presenter: LearningProgramsPresenter
) : suspend (Pair<List<ComponentData>, List<ComponentData>>, Source) -> Unit {

    override suspend fun invoke(pair: Pair<List<ComponentData>, List<ComponentData>>, source: Source) {
        val tagsGroup = pair.first
        presenter.groupedProgramsAndMaterials = pair.second.toMutableList()
        // The no-results view is shown only when all three hold: no grouped results, no tags and a
        // non-empty query. An empty query that finds nothing does not trigger it.
        if (presenter.groupedProgramsAndMaterials.isEmpty() && presenter.searchQuery.isNotEmpty() && tagsGroup.isEmpty()) {
            presenter.view.setNoSearchResultsEmptyView()
            presenter.view.onEmpty()
        }
        presenter.view.setTagsInSearch(tagsGroup)
        // Each group maps to the items of its ListComponent, or to null when it has none or the
        // stored value is another type.
        presenter.view.setSearchResults(presenter.groupedProgramsAndMaterials.map { it to it.data[ListComponent::class.java]?.let { it as? ListComponent }?.items }
                .toMap(), true)
        // Only tags decide this call, so groups found without tags do not reach onNotEmpty here.
        if (tagsGroup.isNotEmpty()) presenter.view.onNotEmpty()
    }
}
