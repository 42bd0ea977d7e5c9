/*
 * Passes each new configuration to the Intercom actions provider, which is resolved lazily from
 * the app assembly.
 */
package com.elberex.core.services.configuration.listeners

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.services.configuration.ConfigurationChangeListener
import com.elberex.core.services.configuration.data.ConfigurationBean

class IntercomConfigurationListener : ConfigurationChangeListener {

    /**
     * Looked up on the first configuration change rather than at construction.
     */
    private val actionProvider: IntercomActionsProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)
    }

    override fun onConfigurationChange(item: ConfigurationBean) {
        // Any Throwable from init is printed and swallowed, so it never reaches the caller.
        try {
            actionProvider.init(item)
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

}
