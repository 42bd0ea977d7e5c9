/*
 * Success callback for updateSaveData. It hands the database and its source to the optional
 * listener first, then records the program count under the source's name.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source

internal class LearningProgramCompoundRepositoryUpdateSaveDataClosure2x1(
    private val listener: EmitListener<LearningProgramsDatabase>?,
    private val repository: LearningProgramCompoundRepository,
) : suspend (LearningProgramsDatabase, Source) -> Unit {

    override suspend fun invoke(database: LearningProgramsDatabase, source: Source) {
        listener?.onSuccess(database, source)
        // For example, a database with 12 programs from a source named X sends X, "program" and
        // 12.
        repository.analyticService.sendLPSectionRealCount(
            source.name,
            "program",
            database.learningPrograms.size
        )
    }
}
