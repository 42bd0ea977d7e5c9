/*
 * Fetches one page of test questions for the given material ids through the repository's api, as
 * the request step of a PaginationRequestExecutor.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.api.response.ProgramMaterialTestQuestionDto

import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsDataRepositoryGetFromNetworkClosure7 internal constructor(
    private val repository: LearningProgramsDataRepository,
    private val filteredMaterialsIds: List<Int>
) : PaginationRequestExecutor<ProgramMaterialTestQuestionDto>() {

    override suspend fun executeRequest(page: Int) = repository
        .api
        .getMaterialTestQuestions(filteredMaterialsIds, page)
        .success?.let {
            // If success is null, the page result is null and setPagination is never called.
            setPagination(it.meta.pagination)
            it.questions
        }
}
