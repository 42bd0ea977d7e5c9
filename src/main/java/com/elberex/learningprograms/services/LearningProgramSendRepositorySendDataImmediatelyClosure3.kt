/*
 * Suspend callback that fails a shared deferred with the error it receives, resuming coroutines
 * awaiting it.
 */
package com.elberex.learningprograms.services

import kotlinx.coroutines.CompletableDeferred

internal class LearningProgramSendRepositorySendDataImmediatelyClosure3(
    private val materialUpdate: CompletableDeferred<Unit>
) : suspend (Throwable) -> Unit {
    override suspend fun invoke(it: Throwable) {
        // Only the first completion counts, so later calls leave the deferred unchanged.
        materialUpdate.completeExceptionally(it)
    }
}
