/*
 * Fetches one page of longread page statistic update entries for the given statistic ids from the
 * repository's API, for a pagination executor that requests pages by number.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.api.response.LongreadPageStatisticUpdatedAtDto

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.LongreadPageUpdatedAtListDto

/**
 * Typed by the page statistic entries, which come back as pagesStat, not as UpdatedAtDto.
 */
internal class LearningProgramsUpdateRepositoryGetFromNetworkClosure5(
    private val repository: LearningProgramsUpdateRepository,
    private val materialStatIds: List<Int>
) : PaginationRequestExecutor<LongreadPageStatisticUpdatedAtDto>() {

    override suspend fun executeRequest(page: Int): List<LongreadPageStatisticUpdatedAtDto>? {
        // Ids go first and the page second here, the reverse of the named-argument calls in the
        // other executors.
        val result = repository.api.getLongreadPageStatisticUpdate(
            materialStatIds,
            page
        )
        // The cast narrows success to LongreadPageUpdatedAtListDto so that meta and pagesStat can
        // be read; a null success stays null, and the page then gives null.
        val success = result.let {
            it.success as LongreadPageUpdatedAtListDto?
        }
        success?.run {
            setPagination(meta.pagination)
            return pagesStat
        }
        return null
    }
}
