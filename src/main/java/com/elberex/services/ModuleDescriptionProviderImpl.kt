/*
 * Finds the AndroidModuleDescription for a module through the SupportServicesStore. Both
 * dependencies are resolved from the application assembly on first access.
 */
package com.elberex.services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.android.module.AndroidModuleDescription

class ModuleDescriptionProviderImpl : ModuleDescriptionProvider {

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
    private val servicesStore: SupportServicesStore by lazy {
        BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
    }

    override fun getModuleDescription(type: String): AndroidModuleDescription? {
        // A type string is first mapped to its support module configuration to get the id. An
        // unknown type yields null without touching the store.
        return configurationManager.getSupportModuleConfiguration(type)?.let {
            servicesStore.getDescription(it.id)
        }
    }

    override fun getModuleDescription(id: Int): AndroidModuleDescription? {
        return servicesStore.getDescription(id)
    }
}
