/*
 * Adapts a listener into a suspending error callback: each Throwable passed to invoke is forwarded
 * unchanged to the listener's onError.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.core.services.repository.EmitListener

import kotlin.Unit

internal class ProgramMaterialTestInteractorReloadProgramClosure3(private val listener: EmitListener<Unit>) : suspend (Throwable) -> Unit {
    override suspend fun invoke(exception: Throwable) {
        listener.onError(exception)
    }
}
