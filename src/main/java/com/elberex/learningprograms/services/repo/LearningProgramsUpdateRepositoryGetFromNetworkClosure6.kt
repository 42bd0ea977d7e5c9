/*
 * Fetches one page of longread page update timestamps for the materials whose entries sit in a
 * shared AtomicReference, for a pagination executor that requests pages by number.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.api.response.LongreadPageUpdateDto

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.PaginationRequestExecutor
import java.util.concurrent.atomic.AtomicReference

internal class LearningProgramsUpdateRepositoryGetFromNetworkClosure6(
    private val repository: LearningProgramsUpdateRepository,
    private val materialNetworkUpdatedAt: AtomicReference<List<UpdatedAtDto>?>,
) : PaginationRequestExecutor<LongreadPageUpdateDto>() {

    override suspend fun executeRequest(page: Int): List<LongreadPageUpdateDto>? {
        // The reference is read again on every page, so it must be set before the first request or
        // the !! throws; each entry contributes its id.
        val result = repository.api.getLongreadPagesUpdatedAt(
            ids = materialNetworkUpdatedAt.get()!!.map { it.id },
            page = page
        )
        result.success?.run {
            setPagination(meta.pagination)
            return pages
        }
        return null
    }
}
