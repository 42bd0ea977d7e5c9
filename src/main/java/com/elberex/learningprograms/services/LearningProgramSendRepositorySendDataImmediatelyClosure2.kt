/*
 * Wraps a nullable emit listener as a suspend callback that signals the start of an emission.
 */
package com.elberex.learningprograms.services

import com.elberex.core.services.repository.EmitListener

internal class LearningProgramSendRepositorySendDataImmediatelyClosure2(
    private val emitter: EmitListener<ProgramDatabaseModel>?
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The ?. call does nothing when no listener was given.
        emitter?.onStart()
    }
}
