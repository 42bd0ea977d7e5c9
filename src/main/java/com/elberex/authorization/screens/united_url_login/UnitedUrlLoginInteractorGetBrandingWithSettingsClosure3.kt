/*
 * Passes a thrown error on to the emitter and then completes it, so listeners get the error before
 * completion.
 */
package com.elberex.authorization.screens.united_url_login

import com.elberex.core.services.repository.EmitListener

internal class UnitedUrlLoginInteractorGetBrandingWithSettingsClosure3(
    private val emitter: EmitListener<Unit>
) : suspend (Throwable) -> Unit {
    override suspend fun invoke(error: Throwable) {
        emitter.onError(error)
        emitter.onCompleted()
    }
}
