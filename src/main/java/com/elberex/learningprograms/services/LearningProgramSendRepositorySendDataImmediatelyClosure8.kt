/*
 * Suspend callback that tells a nullable emit listener the emission has finished.
 */
package com.elberex.learningprograms.services

import com.elberex.core.services.repository.EmitListener

internal class LearningProgramSendRepositorySendDataImmediatelyClosure8(
    private val emitter: EmitListener<ProgramDatabaseModel>?
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Skipped entirely when no listener was supplied.
        emitter?.onCompleted()
    }
}
