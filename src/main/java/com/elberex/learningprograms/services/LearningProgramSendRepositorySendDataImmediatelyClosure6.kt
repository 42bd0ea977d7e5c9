/*
 * Suspend callback that forwards a received error to a nullable emit listener.
 */
package com.elberex.learningprograms.services

import com.elberex.core.services.repository.EmitListener

internal class LearningProgramSendRepositorySendDataImmediatelyClosure6(
    private val emitter: EmitListener<ProgramDatabaseModel>?
) : suspend (Throwable) -> Unit {
    override suspend fun invoke(error: Throwable) {
        // Nothing is reported when the listener is null.
        emitter?.onError(error)
    }
}
