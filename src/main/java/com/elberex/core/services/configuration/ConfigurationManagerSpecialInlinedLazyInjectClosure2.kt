/*
 * Fetches ModulesProvider from the application assembly on each call, so the lookup waits until
 * invoked.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp

class ConfigurationManagerSpecialInlinedLazyInjectClosure2 : () -> ModulesProvider {
    override fun invoke(): ModulesProvider =
        BaseApp.getApplication().assembly.getInstance(ModulesProvider::class.java)
}
