/*
 * Fetches one page of material statistics for the given ids through the repository's api, as the
 * request step of a PaginationRequestExecutor.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto

import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsDataRepositoryGetFromNetworkClosure8 internal constructor(
    private val repository: LearningProgramsDataRepository,
    private val filteredMaterialsStatisticIds: List<Int>
) : PaginationRequestExecutor<ProgramMaterialStatisticDto>() {

    override suspend fun executeRequest(page: Int) = repository
        .api
        .getMaterialsStatistic(filteredMaterialsStatisticIds, page)
        .success?.let {
            // The response's pagination meta is recorded before the materials list is returned. A
            // null success skips both.
            setPagination(it.meta.pagination)
            it.materials
        }
}
