package com.elberex.authorization.screens.united_url_login

import com.elberex.core.services.repository.EmitListener

// Forwards the completion callback to the outer emitter.
internal class UnitedUrlLoginInteractorGetBrandingWithSettingsClosure2x1x3(
    private val emitter: EmitListener<Unit>
) : suspend () -> Unit {

    /**
     * Completion of the inner run is passed on as completion of the outer one.
     */
    override suspend fun invoke() {
        emitter.onCompleted()
    }
}
