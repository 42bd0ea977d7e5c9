package com.elberex.core.navigation.menu

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Singleton

@Singleton
class IsNewMenuProvider {

    /**
     * Resolved lazily from the application assembly on first use, so the assembly must be ready
     * before this provider is first queried.
     */
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
    private val servicesStore: SupportServicesStore by lazy {
        BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
    }


    /**
     * True as soon as one available module's event manager has a positive isNewCount; modules
     * without an event manager count as having nothing new.
     */
    fun existAnyIsNew(): Boolean {
        return configurationManager.availableModules.any { module ->
            servicesStore.getEventManager(module.id)?.let {
                return@any it.isNewCount > 0
            }

            return@any false
        }
    }
}
