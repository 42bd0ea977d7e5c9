/*
 * A suspending error handler that passes any Throwable it receives, unchanged, to the emit
 * listener's onError.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

internal class LearningProgramDetailsInteractorGetLearningProgramClosure2(
        private val listener: EmitListener<ComponentData>
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(e: Throwable) {
        listener.onError(e)
    }
}
