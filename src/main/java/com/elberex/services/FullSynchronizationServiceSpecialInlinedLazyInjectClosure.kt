/*
 * Supplier that looks up the ConfigurationManager in the application assembly on each call and
 * returns it untyped.
 */
package com.elberex.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

class FullSynchronizationServiceSpecialInlinedLazyInjectClosure : () -> Any? {

    override fun invoke(): Any? =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

}
