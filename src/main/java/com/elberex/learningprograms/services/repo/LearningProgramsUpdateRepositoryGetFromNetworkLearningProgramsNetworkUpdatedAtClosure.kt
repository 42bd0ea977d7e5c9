/*
 * Fetches one page of learning program update timestamps for the repository's module from its API.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.PaginationRequestExecutor

internal class LearningProgramsUpdateRepositoryGetFromNetworkLearningProgramsNetworkUpdatedAtClosure(
    private val repository: LearningProgramsUpdateRepository
) : PaginationRequestExecutor<UpdatedAtDto>() {

    override suspend fun executeRequest(page: Int): List<UpdatedAtDto>? {
        // moduleId is read from the repository on each call; null is returned when no success body
        // comes back.
        val result =
            (repository.api).getLearningProgramsUpdates(repository.moduleId, page)
        result.success?.run {
            setPagination(this.meta.pagination)
            return updatedAtDto
        }
        return null
    }
}
