/*
 * Requests one page of longread page files for a fixed list of longread ids through the
 * repository's API and returns that page's items.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.api.response.LongreadPageFileDto

import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsDataRepositoryGetFromNetworkClosure10(private val repository: LearningProgramsDataRepository,
                                   private val longreadsIds: List<Int>) : PaginationRequestExecutor<LongreadPageFileDto>() {
    public override suspend fun executeRequest(page: Int): List<LongreadPageFileDto>? {
        val api = repository.api
        val success = api.getLongreadPagesFiles(longreadsIds,
                page).success
        // A null success body returns null without calling setPagination, so nothing from this
        // response is recorded.
        if (success == null) return null
        setPagination(success.meta.pagination)
        return success.pages
    }

}
