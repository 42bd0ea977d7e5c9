/*
 * Wraps a listener as a suspending no-argument callback; each invoke reports completion through
 * the listener's onCompleted.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.core.services.repository.EmitListener

import kotlin.Unit

internal class ProgramMaterialTestInteractorReloadProgramClosure4(private val listener: EmitListener<Unit>) : suspend () -> Unit {
    override suspend fun invoke() {
        listener.onCompleted()
    }
}
