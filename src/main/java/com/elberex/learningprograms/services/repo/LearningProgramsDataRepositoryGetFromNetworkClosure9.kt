/*
 * Fetches one page of longread page statistics for the given ids through the repository's api, as
 * the request step of a PaginationRequestExecutor.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.api.response.LongreadPageStatisticDto

import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsDataRepositoryGetFromNetworkClosure9 internal constructor(
    private val repository: LearningProgramsDataRepository,
    private val filteredLongreadPageStatisticIds: List<Int>
) : PaginationRequestExecutor<LongreadPageStatisticDto>() {

    override suspend fun executeRequest(page: Int) = repository
        .api
        .getLongreadPageStatistic(filteredLongreadPageStatisticIds, page)
        .success?.let {
            // Without a success body, no pagination is recorded and the page result is null.
            setPagination(it.meta.pagination)
            it.pagesStat
        }
}
