/*
 * Supplies CompanyIdProvider as a function value, asking the application assembly for an instance
 * at each call.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider

class ConfigurationManagerSpecialInlinedLazyInjectClosure4 : () -> CompanyIdProvider {
    override fun invoke(): CompanyIdProvider =
        BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java)
}
