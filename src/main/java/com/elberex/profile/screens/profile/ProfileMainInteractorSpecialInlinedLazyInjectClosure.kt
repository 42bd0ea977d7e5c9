package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleDescriptionProvider

/**
 * Resolves the provider from the application assembly on each call.
 */
internal class ProfileMainInteractorSpecialInlinedLazyInjectClosure : Function0<ModuleDescriptionProvider> {
    override fun invoke(): ModuleDescriptionProvider {
        return BaseApp.getApplication().assembly.getInstance(
            ModuleDescriptionProvider::class.java
        )

    }
}
