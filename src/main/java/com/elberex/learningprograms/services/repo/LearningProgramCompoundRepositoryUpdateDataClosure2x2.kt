/*
 * Failure callback for updateData. It prints the stack trace and sends the error text to
 * analytics, and only after that passes the throwable to the optional listener.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.EmitListener

internal class LearningProgramCompoundRepositoryUpdateDataClosure2x2(
    private val repository: LearningProgramCompoundRepository,
    private val listener: EmitListener<LearningProgramsDatabase>?,
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(e: Throwable) {
        e.printStackTrace()
        repository.analyticService.sendErrorGetDataCompoundRepository("updateData(): $e")
        // When the listener is null, this step is skipped, but the error has already been logged
        // and reported.
        listener?.onError(e)
    }
}
