/*
 * Fetches ConfigurationProvider from the application assembly on each call, so the lookup waits
 * until invoked.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp

class ConfigurationManagerSpecialInlinedLazyInjectClosure : () -> ConfigurationProvider {
    override fun invoke(): ConfigurationProvider =
        BaseApp.getApplication().assembly.getInstance(ConfigurationProvider::class.java)
}
