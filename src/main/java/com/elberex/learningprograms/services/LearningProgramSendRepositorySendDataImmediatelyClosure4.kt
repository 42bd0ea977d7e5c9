/*
 * Suspend callback that completes a shared deferred with Unit, resuming coroutines awaiting it.
 */
package com.elberex.learningprograms.services

import kotlinx.coroutines.CompletableDeferred

internal class LearningProgramSendRepositorySendDataImmediatelyClosure4(
    private val materialUpdate: CompletableDeferred<Unit>
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Has no effect if the deferred has already completed.
        materialUpdate.complete(Unit)
    }
}
