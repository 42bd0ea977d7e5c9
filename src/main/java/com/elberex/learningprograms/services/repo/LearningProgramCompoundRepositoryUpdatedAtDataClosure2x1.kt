/*
 * Success callback for the updated-at lookup. It continues into repository.updateData with the
 * timestamp record, the optional listener and the saved arguments.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source

internal class LearningProgramCompoundRepositoryUpdatedAtDataClosure2x1(
    private val repository: LearningProgramCompoundRepository,
    private val listener: EmitListener<LearningProgramsDatabase>?,
    private val args: Array<out Any?>,
) : suspend (LearningProgramsDatabaseUpdatedAt, Source) -> Unit {

    override suspend fun invoke(updatedAt: LearningProgramsDatabaseUpdatedAt, source: Source) {
        // The source argument is not used here; only the updated-at value and the captured state
        // are passed on.
        repository.updateData(updatedAt, listener, args)
    }
}
