/*
 * Opens the support chat by asking the configuration manager for the "messages" support module. If
 * a configuration is found, `moduleManager` replaces the current module with it; if none is found,
 * nothing happens. The manager is looked up lazily on the first call.
 */
package com.elberex

import com.elberex.core.app.BaseApp
import com.elberex.core.module.ModuleNavigation
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.message_chat.MessagesModuleArguments
import com.elberex.modules.ModuleManager

import javax.inject.Inject

class ElberexModuleNavigation @Inject constructor(
    private val moduleManager: ModuleManager
) : ModuleNavigation {

    private val configuratioManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    override fun startSupportModule() {
        val configuration = configuratioManager.getSupportModuleConfiguration("messages")
        if (configuration != null) {
            moduleManager.replaceModule(configuration.id, MessagesModuleArguments())
        }
    }

}
