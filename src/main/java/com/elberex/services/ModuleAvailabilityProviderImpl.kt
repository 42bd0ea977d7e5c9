/*
 * Decides module availability from ConfigurationManager data, which is fetched from the
 * application assembly on first use. The Module overload defers to the id overload, while lookups
 * by key read support module configurations.
 */
package com.elberex.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.modules.Module

import javax.inject.Singleton

@Singleton
class ModuleAvailabilityProviderImpl : ModuleAvailabilityProvider {

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    override fun isModuleAvailable(module: Module): Boolean {
        return isModuleAvailable(module.id)
    }

    override fun isModuleAvailable(moduleId: Int): Boolean {
        val moduleConfiguration = configurationManager.getModuleConfiguration(moduleId)
        // If the default settings hold a String under is_available_by_child_module, the result is
        // false whatever isAvailable says. A missing configuration also gives false.
        return if (moduleConfiguration?.defaultSettings?.get("is_available_by_child_module") as? String == null) moduleConfiguration?.isAvailable == true else false
    }

    override fun isModuleAvailable(moduleKey: String): Boolean {
        return configurationManager.getSupportModuleConfiguration(moduleKey)?.isAvailable == true
    }
}
