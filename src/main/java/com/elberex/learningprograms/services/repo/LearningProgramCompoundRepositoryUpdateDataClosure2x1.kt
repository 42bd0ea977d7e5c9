/*
 * Success callback for updateData. It passes the loaded database and its source to the optional
 * listener, then reports to analytics how many learning programs the database holds.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source

internal class LearningProgramCompoundRepositoryUpdateDataClosure2x1(
    private val listener: EmitListener<LearningProgramsDatabase>?,
    private val repository: LearningProgramCompoundRepository,
) : suspend (LearningProgramsDatabase, Source) -> Unit {

    override suspend fun invoke(database: LearningProgramsDatabase, source: Source) {
        listener?.onSuccess(database, source)
        // The count is tagged "updated_program", which keeps it apart from the "program" tag that
        // the updateSaveData success callback uses.
        repository.analyticService.sendLPSectionRealCount(
            source.name,
            "updated_program",
            database.learningPrograms.size
        )
    }
}
