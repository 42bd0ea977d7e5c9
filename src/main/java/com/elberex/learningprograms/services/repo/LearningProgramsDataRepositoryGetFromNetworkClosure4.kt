package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor

/**
 * Fetches one page of program statistics for the module, filtered by the statistics update time.
 */
class LearningProgramsDataRepositoryGetFromNetworkClosure4(private val repository: LearningProgramsDataRepository,
                                      private val updatedAt: LearningProgramsDatabaseUpdatedAt
) : PaginationRequestExecutor() {
    public override suspend fun executeRequest(page: Int): Any? {
        val api = repository.api
        // Returns the statistics response's learning programs, and records pagination only when
        // the call succeeded.
        val success = api.getProgramStatistic(repository.moduleId,
                updatedAt.updateLearningProgramStatistics,
                page).success
        if (success == null) return null
        pagination = success.meta.pagination
        return success.learningPrograms
    }

}
