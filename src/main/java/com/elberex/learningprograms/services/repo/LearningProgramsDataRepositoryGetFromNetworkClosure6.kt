package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor

/**
 * Fetches one page of material test sections for the filtered material ids.
 */
class LearningProgramsDataRepositoryGetFromNetworkClosure6(private val repository: LearningProgramsDataRepository,
                                          private val filteredMaterialsIds: List<Int>
) : PaginationRequestExecutor() {
    override suspend fun executeRequest(page: Int): Any? {
        val api = repository.api
        val success = api.getMaterialTestSections(filteredMaterialsIds,
                page).success
        // A null success returns null, and pagination is recorded only after a successful
        // response.
        if (success == null) return null
        pagination = success.meta.pagination
        return success.sections
    }
}
