/*
 * Suspend callback that, when invoked, reports the end of loading by calling onCompleted on the
 * wrapped listener.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

internal class LearningProgramsInteractorGetLearningProgramsClosure4(
    private val listener: EmitListener<List<ComponentData>>
) : suspend () -> Unit {

    override suspend fun invoke() {
        listener.onCompleted()
    }
}
