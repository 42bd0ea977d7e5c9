/*
 * Loads one page of materials for a fixed list of material ids through the repository's API and
 * returns them.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.api.response.MaterialDto

import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsDataRepositoryGetFromNetworkClosure5(private val repository: LearningProgramsDataRepository,
                               private val filteredMaterialsIds: List<Int>
) : PaginationRequestExecutor<MaterialDto>() {
    override suspend fun executeRequest(page: Int): List<MaterialDto>? {
        val api = repository.api
        val success = api.getMaterials(filteredMaterialsIds,
                page).success
        if (success == null) return null
        // Pagination is recorded before the return, and only when the response carries a success
        // body.
        setPagination(success.meta.pagination)
        return success.materials
    }
}
