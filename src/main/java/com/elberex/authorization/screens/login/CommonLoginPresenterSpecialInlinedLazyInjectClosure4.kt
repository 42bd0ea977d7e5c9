package com.elberex.authorization.screens.login

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

/**
 * Looks up the configuration manager in the application assembly; it is never null.
 */
class CommonLoginPresenterSpecialInlinedLazyInjectClosure4 : () -> ConfigurationManager {
    override fun invoke(): ConfigurationManager {
        return BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
}
