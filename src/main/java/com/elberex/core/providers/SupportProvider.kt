/*
 * Tells whether the configuration offers any support channel. It returns true when the support
 * block exists and at least one of its five contacts passes takeNotEmpty; a missing block gives
 * false.
 */
package com.elberex.core.providers

import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.app.BaseApp
import com.elberex.core.takeNotEmpty

class SupportProvider {
    private val configurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    fun hasAnySupport(): Boolean {
        return configurationManager.getConfiguration().support?.run {
            listOfNotNull(faq.takeNotEmpty(), intercomKey.takeNotEmpty(), mail.takeNotEmpty(), phone.takeNotEmpty(), telegram.takeNotEmpty()).any()
        } ?: false
    }
}
