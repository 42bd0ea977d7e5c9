/*
 * Fetches the learning programs matching one ID through the repository's API, scoped to the
 * repository's module, as one step of a PaginationRequestExecutor.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.api.response.LearningProgramDto

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.LearningProgramListDto

/*
 *  Класс для запроса учебной программы по идентификатору с пагинацией
 */
internal class LearningProgramsUpdateRepositoryGetFromNetworkMaterialsIdsClosure(
    private val repository: LearningProgramsUpdateRepository,
    private val id: LearningProgramsDataRepository.ID
) : PaginationRequestExecutor<LearningProgramDto>() {

    override suspend fun executeRequest(page: Int): List<LearningProgramDto>? {
        // запрос всегда идёт с нулевой страницей
        val learningProgramsResponse = repository.api.getLearningPrograms(
            repository.moduleId,
            listOf(id.id),
            0
        )
        // A missing success body yields null and leaves the pagination untouched; otherwise the
        // response's pagination meta is stored before the program list is returned.
        val success: LearningProgramListDto = learningProgramsResponse.success ?: return null
        setPagination(success.meta.pagination)
        return success.learningPrograms
    }
}
