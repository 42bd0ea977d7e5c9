/*
 * Builds the drawer menu list from the configuration's available modules. Each module is joined
 * with its module description and with the new count held by that module's event manager.
 * getModules first asks every event manager that is a NewCounterProvider to recalculate, and only
 * after that maps the modules and reads each count.
 */
package com.elberex.view.menu

import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.module.NewCounterProvider
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Singleton

@Singleton
class MenuItemProvider {

    /**
     * These three lookups happen once, when the provider is constructed, not on each call.
     */
    private val moduleDescriptionProvider =
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)

    private val configurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    private val servicesStore =
        BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)

    suspend fun getModules(): List<DrawerMenuItem> {

        // The safe cast skips any manager that is not a NewCounterProvider.
        servicesStore.getEventManagers().forEach { manager ->
            ((manager as? NewCounterProvider))?.recalculateNewCount()
        }

        return configurationManager.availableModules.map { configurationModule ->
            val id = configurationModule.id
            val moduleDescription = moduleDescriptionProvider.getModuleDescription(configurationModule.id)

            // A missing description gives an empty title and the placeholder icon, and a null
            // order becomes 0.
            val title = moduleDescription?.title ?: ""
            val iconRes = moduleDescription?.drawable ?: R.drawable.ic_icon_placeholder
            val order = configurationModule.order ?: 0

            DrawerMenuItem(
                id = configurationModule.id,
                moduleId = id,
                type = configurationModule.type,
                title = title,
                icon = configurationModule.icon,
                iconRes = iconRes,
                newCount = getNewCount(moduleId = id),
                order = order,
                link = configurationModule.link
            )
        }
    }

    fun getNewCount(moduleId: Int): Int {
        // Yields 0 when the module has no event manager or its manager is not a
        // NewCounterProvider.
        return (servicesStore.getEventManager(moduleId) as? NewCounterProvider)?.isNewCount ?: 0
    }

}
