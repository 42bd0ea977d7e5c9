package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.LongreadPageUpdatedAtListDto

/**
 * Typed as Any because pages come back as pagesStat, not UpdatedAtDto.
 */
internal class LearningProgramsUpdateRepositoryGetFromNetworkClosure5(
    private val repository: LearningProgramsUpdateRepository,
    private val materialStatIds: List<Int>
) : PaginationRequestExecutor<Any>() {

    override suspend fun executeRequest(page: Int): List<Any>? {
        val result = repository.api.getLongreadPageStatisticUpdate(
            materialStatIds,
            page
        )
        val success = result.let {
            // The success body is cast to LongreadPageUpdatedAtListDto, so a body of any other
            // type throws a ClassCastException.
            it.success as LongreadPageUpdatedAtListDto?
        }
        // Null body gives null with pagination unchanged.
        success?.run {
            pagination = meta.pagination
            return pagesStat
        }
        return null
    }
}
