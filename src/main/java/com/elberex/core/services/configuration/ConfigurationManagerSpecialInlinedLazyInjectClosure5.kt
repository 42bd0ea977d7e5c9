/*
 * Supplies ModuleSettingsService as a function value: each invocation asks the application
 * assembly for an instance, nothing being looked up earlier.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.services.ModuleSettingsService

class ConfigurationManagerSpecialInlinedLazyInjectClosure5 : () -> ModuleSettingsService {
    override fun invoke(): ModuleSettingsService =
        BaseApp.getApplication().assembly.getInstance(ModuleSettingsService::class.java)
}
