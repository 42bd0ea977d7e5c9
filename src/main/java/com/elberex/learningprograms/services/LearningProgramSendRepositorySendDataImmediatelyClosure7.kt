/*
 * Suspend callback that passes a program model and its source on to a nullable emit listener.
 */
package com.elberex.learningprograms.services

import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source

internal class LearningProgramSendRepositorySendDataImmediatelyClosure7(
    private val emitter: EmitListener<ProgramDatabaseModel>?
) : suspend (ProgramDatabaseModel, Source) -> Unit {
    override suspend fun invoke(data: ProgramDatabaseModel, source: Source) {
        // Both values go through unchanged, and a null listener drops them.
        emitter?.onSuccess(data, source)
    }
}
