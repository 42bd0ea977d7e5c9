/*
 * Suspend callback that passes the Throwable it receives to the wrapped listener's onError, so
 * failures reach the same listener.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

internal class LearningProgramsInteractorGetLearningProgramsClosure3(
    private val listener: EmitListener<List<ComponentData>>
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(e: Throwable) {
        listener.onError(e)
    }
}
