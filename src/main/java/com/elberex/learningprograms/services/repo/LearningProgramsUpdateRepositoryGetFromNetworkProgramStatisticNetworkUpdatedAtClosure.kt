/*
 * Pages through program statistic update timestamps for the repository's module, passing the
 * requested page straight to the API.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.PaginationRequestExecutor

/*
 *  Класс для запроса обновлений статистики программ с пагинацией
 */
internal class LearningProgramsUpdateRepositoryGetFromNetworkProgramStatisticNetworkUpdatedAtClosure(
    private val repository: LearningProgramsUpdateRepository,
) : PaginationRequestExecutor<UpdatedAtDto>() {

    override suspend fun executeRequest(page: Int): List<UpdatedAtDto>? {
        val response =
            repository.api.getProgramStatisticUpdates(repository.moduleId, page)
        // Null is returned when the response has no success body, skipping setPagination;
        // otherwise the pagination meta is recorded before the entries are returned.
        val success = response.success ?: return null
        setPagination(success.meta.pagination)
        return success.updatedAtDto
    }
}
