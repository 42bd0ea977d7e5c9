package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.PaginationRequestExecutor
import java.util.concurrent.atomic.AtomicReference

/**
 * The material ids are read from the shared reference on every page, so they must be set before
 * the first request.
 */
internal class LearningProgramsUpdateRepositoryGetFromNetworkClosure6(
    private val repository: LearningProgramsUpdateRepository,
    private val materialNetworkUpdatedAt: AtomicReference<List<UpdatedAtDto>?>,
) : PaginationRequestExecutor<UpdatedAtDto>() {

    override suspend fun executeRequest(page: Int): List<UpdatedAtDto>? {
        val result = repository.api.getLongreadPagesUpdatedAt(
            materialIds = materialNetworkUpdatedAt.get()!!.map { it.id },
            page = page
        )
        // Returns the pages list and records its pagination.
        result.success?.run {
            pagination = meta.pagination
            return pages
        }
        return null
    }
}
