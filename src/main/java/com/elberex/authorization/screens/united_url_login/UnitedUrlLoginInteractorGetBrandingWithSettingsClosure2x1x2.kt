package com.elberex.authorization.screens.united_url_login

import com.elberex.core.services.repository.EmitListener

// Forwards the error callback to the outer emitter.
internal class UnitedUrlLoginInteractorGetBrandingWithSettingsClosure2x1x2(
    private val emitter: EmitListener<Unit>
) : suspend (Throwable) -> Unit {

    /**
     * Any failure from the inner run reaches the outer listener unchanged.
     */
    override suspend fun invoke(e: Throwable) {
        emitter.onError(e)
    }
}
