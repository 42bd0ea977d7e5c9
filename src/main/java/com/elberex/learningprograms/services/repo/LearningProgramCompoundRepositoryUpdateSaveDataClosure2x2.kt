/*
 * Follow-up step for updateSaveData. It asks the repository to send statistics, passing along the
 * listener and the arguments from the original call.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.EmitListener

internal class LearningProgramCompoundRepositoryUpdateSaveDataClosure2x2(
    private val listener: EmitListener<LearningProgramsDatabase>?,
    private val repository: LearningProgramCompoundRepository,
    private val args: Array<out Any?>,
) : suspend () -> Unit {

    // Statistics are only sent when someone listens for the result
    override suspend fun invoke() {
        listener?.let {
            // The spread operator unpacks the stored array again, so sendStatistics gets the same
            // varargs the caller supplied.
            repository.sendStatistics(it, *args)
        }
    }
}
