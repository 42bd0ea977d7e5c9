/*
 * Supplies ConfigurationApiService as a function value: each invocation asks the application
 * assembly for an instance, nothing being looked up earlier.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.api.ConfigurationApiService

class ConfigurationManagerSpecialInlinedLazyInjectClosure3 : () -> ConfigurationApiService {
    override fun invoke(): ConfigurationApiService =
        BaseApp.getApplication().assembly.getInstance(ConfigurationApiService::class.java)
}
