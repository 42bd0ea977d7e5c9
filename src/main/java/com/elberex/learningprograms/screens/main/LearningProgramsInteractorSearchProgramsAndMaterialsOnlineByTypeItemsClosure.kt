/*
 * Pages through online search results for one module and one material type matching the query.
 * Each executeRequest sends the page number, and a successful response updates pagination from its
 * meta and returns its items.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.core.services.search.data.SearchMaterial

class LearningProgramsInteractorSearchProgramsAndMaterialsOnlineByTypeItemsClosure internal constructor(
    private val interactor: LearningProgramsInteractor,
    private val moduleId: Int,
    private val type: String,
    private val query: String,
) : PaginationRequestExecutor<SearchMaterial>() {

    public override suspend fun executeRequest(page: Int): List<SearchMaterial>? {
        interactor.searchApiServices.getMaterialsByQuery(
            listOf(moduleId.toString()),
            listOf(type),
            query,
            page
        ).success?.let { response ->
            setPagination(response.meta.pagination)
            return response.items
        }
        // A response without a success value yields null and leaves pagination unchanged.
        return null
    }

}
