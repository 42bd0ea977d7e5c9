/*
 * Rebuilds support-service wiring on each configuration change. It re-subscribes the auth listener
 * and unsubscribes every stored event manager. Then, for each module with a known creator, it
 * registers reminders, a synchronizable, a description, a repository and a freshly subscribed
 * event manager in the store, keyed by module id.
 */
package com.elberex.core.services.configuration.listeners

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesFactoryInterface
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.configuration.ConfigurationChangeListener
import com.elberex.core.services.configuration.data.ConfigurationBean

class SupportServicesConfigurationListener : ConfigurationChangeListener {

    override fun onConfigurationChange(item: ConfigurationBean) {
        // An empty module list skips everything, leaving existing managers subscribed.
        if (item.modules.isNotEmpty()) {
            val store = BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
            val factory = BaseApp.getApplication().assembly.getInstance(SupportServicesFactoryInterface::class.java)

            // The auth creator's listener gets id -1 rather than a module id and is unsubscribed
            // before subscribing.
            with(factory.getCreator("auth")){
                this?.let {
                    val listener = it.createEventListener(-1)
                    listener?.unsubscribeEvents()
                    listener?.subscribeEvents()
                }
            }

            // Stored managers are unsubscribed before new ones are added, so old subscriptions are
            // dropped ahead of the per-module loop.
            store.getEventManagers()
                .forEach {
                    it.unsubscribeEvents()
                }

            // Modules whose type has no creator are skipped.
            item.modules.forEach { dto ->
                factory.getCreator(dto.type)?.apply {
                    store.addReminder(moduleId = dto.id, remindersSection = this.createRemindersSection(dto.id))
                    store.addSynchronizable(moduleId = dto.id, synchronizable = this.createSynchronizable(dto.id))
                    store.addDescription(moduleId = dto.id, supportServicesDescription = this.createDescription(dto.id))
                    store.addRepository(moduleId = dto.id, repository = this.createRepository(dto.id))
                    val manager = this.createEventListener(moduleId = dto.id)
                    manager.subscribeEvents()
                    store.addEventManager(dto.id, manager)
                }
            }
        }
    }
}
