/*
 * Failure callback for the updated-at lookup; it prints the stack trace and does nothing else.
 */
package com.elberex.learningprograms.services.repo

internal class LearningProgramCompoundRepositoryUpdatedAtDataClosure2x2 : suspend (Throwable) -> Unit {

    override suspend fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
