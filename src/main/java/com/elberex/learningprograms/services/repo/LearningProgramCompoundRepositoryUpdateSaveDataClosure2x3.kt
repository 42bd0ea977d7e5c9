/*
 * Failure callback for updateSaveData that only prints the throwable's stack trace.
 */
package com.elberex.learningprograms.services.repo

internal class LearningProgramCompoundRepositoryUpdateSaveDataClosure2x3 : suspend (Throwable) -> Unit {

    override suspend fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
