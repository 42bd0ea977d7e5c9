/*
 * Fetches one page of material statistic update timestamps from the repository's API; only the
 * page number is sent, so no id filter applies.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.PaginationRequestExecutor

internal class LearningProgramsUpdateRepositoryGetFromNetworkClosure3(
    private val repository: LearningProgramsUpdateRepository,
) : PaginationRequestExecutor<UpdatedAtDto>() {

    override suspend fun executeRequest(page: Int): List<UpdatedAtDto>? {
        val result = repository.api.getMaterialsStatisticUpdate(page)
        // Null when the response has no success body.
        result.success?.run {
            setPagination(meta.pagination)
            return updatedAtDto
        }
        return null
    }
}
