/*
 * Fetches one page of update timestamps for the given material ids from the repository's API, for
 * a pagination executor that requests pages by number.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.PaginationRequestExecutor

internal class LearningProgramsUpdateRepositoryGetFromNetworkClosure2(
    private val repository: LearningProgramsUpdateRepository,
    private val materialsIds: List<Int>
) : PaginationRequestExecutor<UpdatedAtDto>() {

    override suspend fun executeRequest(page: Int): List<UpdatedAtDto>? {
        val result = repository.api.getMaterialsUpdate(
            page = page,
            ids = materialsIds
        )
        // With no success body the page gives null; otherwise the pagination meta is recorded
        // first.
        result.success?.run {
            setPagination(meta.pagination)
            return updatedAtDto
        }
        return null
    }
}
