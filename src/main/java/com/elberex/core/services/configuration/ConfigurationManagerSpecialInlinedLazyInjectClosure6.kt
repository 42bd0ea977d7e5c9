/*
 * Supplies ModuleDescriptionProvider as a function value: each invocation asks the application
 * assembly for an instance, nothing being looked up earlier.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleDescriptionProvider

class ConfigurationManagerSpecialInlinedLazyInjectClosure6 : () -> ModuleDescriptionProvider {
    override fun invoke(): ModuleDescriptionProvider =
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
}
