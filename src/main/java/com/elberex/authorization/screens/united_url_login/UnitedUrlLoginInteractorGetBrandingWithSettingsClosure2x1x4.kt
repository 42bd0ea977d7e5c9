/*
 * Suspend callback that takes a BrandingResponse at construction and asks the interactor to load
 * the configuration for that branding's company id.
 */
package com.elberex.authorization.screens.united_url_login

import com.elberex.core.services.configuration.data.BrandingResponse
import com.elberex.core.services.repository.EmitListener

// Loads the company settings for the branding that was received.
internal class UnitedUrlLoginInteractorGetBrandingWithSettingsClosure2x1x4(
    private val interactor: UnitedUrlLoginInteractor,
    private val data: BrandingResponse
) : suspend (EmitListener<Unit>) -> Unit {

    override suspend fun invoke(listener: EmitListener<Unit>) {
        // If success or its companyId is null, getSettings throws CodeException, and the exception
        // leaves invoke.
        interactor.getSettings(data.success?.companyId)
    }
}
