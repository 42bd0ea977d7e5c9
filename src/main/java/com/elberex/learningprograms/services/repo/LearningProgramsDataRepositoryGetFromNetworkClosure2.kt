/*
 * Fetches one page of learning programs for the repository's module, filtered by the
 * learning-program update marker, and passes the response's pagination to the base executor.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.api.response.LearningProgramDto

import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsDataRepositoryGetFromNetworkClosure2(private val repository: LearningProgramsDataRepository,
                                      private  val updatedAt: LearningProgramsDatabaseUpdatedAt
) : PaginationRequestExecutor<LearningProgramDto>() {
    public override suspend fun executeRequest(page: Int): List<LearningProgramDto>? {
        val api = repository.api
        val success = api.getLearningPrograms(repository.moduleId,
                updatedAt.updateLearningPrograms,
                page).success
        if (success == null) return null
        setPagination(success.meta.pagination)
        return success.learningPrograms
    }

}
