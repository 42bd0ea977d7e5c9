/*
 * Fetches one page of learning-program statistics for the repository's module, limited by the
 * statistics update marker held in updatedAt.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.api.response.ProgramStatisticDto

import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsDataRepositoryGetFromNetworkClosure4(private val repository: LearningProgramsDataRepository,
                                      private val updatedAt: LearningProgramsDatabaseUpdatedAt
) : PaginationRequestExecutor<ProgramStatisticDto>() {
    public override suspend fun executeRequest(page: Int): List<ProgramStatisticDto>? {
        val api = repository.api
        val success = api.getProgramStatistic(repository.moduleId,
                updatedAt.updateLearningProgramStatistics,
                page).success
        if (success == null) return null
        setPagination(success.meta.pagination)
        // The statistics come from the response's learningPrograms field; a null success body has
        // already returned null without touching pagination.
        return success.learningPrograms
    }

}
