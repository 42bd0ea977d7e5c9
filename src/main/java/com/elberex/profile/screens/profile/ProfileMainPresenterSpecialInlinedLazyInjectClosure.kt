package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

/** Resolves the [ConfigurationManager] from the application assembly on first access. */
class ProfileMainPresenterSpecialInlinedLazyInjectClosure : () -> ConfigurationManager? {

    /**
     * Looks the instance up on each call and may return null when the assembly has none
     * registered.
     */
    override fun invoke(): ConfigurationManager? {
        return BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
}
