/*
 * Handles the result of a branding request by settling the Unit emitter. An error response is
 * passed on as a Throwable carrying its message. A response with a company id starts a nested
 * coroutine whose work comes from the interactor and the response, and whose success, error and
 * completion callbacks all wrap the same emitter. Any other response fails with
 * CodeException(3026).
 */
package com.elberex.authorization.screens.united_url_login

import com.elberex.core.services.CodeException
import com.elberex.core.services.configuration.data.BrandingResponse
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.core.services.repository.runCoroutineWithEmitter

internal class UnitedUrlLoginInteractorGetBrandingWithSettingsClosure2(
    private val emitter: EmitListener<Unit>,
    private val interactor: UnitedUrlLoginInteractor
) : suspend (BrandingResponse, Source) -> Unit {
    override suspend fun invoke(brandingResponse: BrandingResponse, source: Source) {
        if (brandingResponse.isError()) {
            emitter.onError(Throwable(brandingResponse.error.message))
            // The emitter is completed right after the error, and the return stops the code below
            // from sending a second error.
            emitter.onCompleted()
            return
        }

        val companyId = brandingResponse.success?.companyId
        if (brandingResponse.success != null && companyId != null) {
            runCoroutineWithEmitter(
                EmitBuilder<Unit>()
                        .onSuccess(UnitedUrlLoginInteractorGetBrandingWithSettingsClosure2x1x1(emitter))
                        .onError(UnitedUrlLoginInteractorGetBrandingWithSettingsClosure2x1x2(emitter))
                        .onCompleted(UnitedUrlLoginInteractorGetBrandingWithSettingsClosure2x1x3(emitter))
                        .build(),
                UnitedUrlLoginInteractorGetBrandingWithSettingsClosure2x1x4(interactor, brandingResponse)
            )
            return
        }

        // No company id in the branding response
        emitter.onError(CodeException(3026))
        emitter.onCompleted()
    }
}
