/*
 * Suspend callback that, when invoked, reports the start of loading by calling onStart on the
 * wrapped listener.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

internal class LearningProgramsInteractorGetLearningProgramsClosure(
    private val listener: EmitListener<List<ComponentData>>
) : suspend () -> Unit {

    override suspend fun invoke() {
        listener.onStart()
    }
}
