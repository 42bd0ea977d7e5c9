/*
 * Supplies AppEventBus as a function value, asking the application assembly for an instance on
 * each call.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus

class ConfigurationManagerSpecialInlinedLazyInjectClosure8 : () -> AppEventBus {
    override fun invoke(): AppEventBus =
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
}
