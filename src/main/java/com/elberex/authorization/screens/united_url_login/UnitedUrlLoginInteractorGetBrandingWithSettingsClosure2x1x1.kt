/*
 * Adapts a suspend (Unit, Source) callback to an EmitListener by handing both the unit result and
 * its source straight to emitter.onSuccess.
 */
package com.elberex.authorization.screens.united_url_login

import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source

// Forwards the success callback to the outer emitter.
internal class UnitedUrlLoginInteractorGetBrandingWithSettingsClosure2x1x1(
    private val emitter: EmitListener<Unit>
) : suspend (Unit, Source) -> Unit {

    override suspend fun invoke(unit: Unit, source: Source) {
        emitter.onSuccess(unit, source)
    }
}
