/*
 * Retrieves one page of test question sections for the given material ids, checking for a null
 * success body, then recording pagination, then returning the sections.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.api.response.ProgramMaterialQuestionSectionDto

import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsDataRepositoryGetFromNetworkClosure6(private val repository: LearningProgramsDataRepository,
                                          private val filteredMaterialsIds: List<Int>
) : PaginationRequestExecutor<ProgramMaterialQuestionSectionDto>() {
    override suspend fun executeRequest(page: Int): List<ProgramMaterialQuestionSectionDto>? {
        val api = repository.api
        val success = api.getMaterialTestSections(filteredMaterialsIds,
                page).success
        // A missing success body yields null, and the pagination state is left as it was before
        // this call.
        if (success == null) return null
        setPagination(success.meta.pagination)
        return success.sections
    }
}
