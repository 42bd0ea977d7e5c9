/*
 * Pages through SCORM statistics for the given material ids via the repository's API, one page for
 * each executeRequest call.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.api.response.MaterialScormStatisticDto

import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsDataRepositoryGetFromNetworkClosure11(private val repository: LearningProgramsDataRepository,
                                    private val filteredScormStatisticIds: List<Int>
) : PaginationRequestExecutor<MaterialScormStatisticDto>() {
    override suspend fun executeRequest(page: Int): List<MaterialScormStatisticDto>? {
        val api = repository.api
        val success = api.getScormStatisticByMaterialIds(filteredScormStatisticIds,
                page).success
        if (success == null) return null
        // Pagination metadata is stored before the items are returned, so the base executor
        // already holds this page's meta when it receives the list.
        setPagination(success.meta.pagination)
        return success.items
    }

}
