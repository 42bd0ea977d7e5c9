/*
 * Handles a failure in the repository's sendStatistics step. It prints the stack trace, then
 * reports the error text through the repository's analytic service.
 */
package com.elberex.learningprograms.services.repo

internal class LearningProgramCompoundRepositorySendStatisticsClosure2x2(
    private val repository: LearningProgramCompoundRepository,
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(e: Throwable) {
        e.printStackTrace()
        repository.analyticService.sendErrorGetDataCompoundRepository("sendStatistics(): $e")
    }
}
