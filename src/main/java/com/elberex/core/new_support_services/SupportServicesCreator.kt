/*
 * Factory contract for one module type's support services. Every create method takes the module id
 * and by default returns an empty implementation, so an implementer must supply type and overrides
 * only the services its module needs.
 */
package com.elberex.core.new_support_services

import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.screens.android.module.AndroidModuleDescription

interface SupportServicesCreator {
    val type: String

    fun createDescription(moduleId: Int): AndroidModuleDescription {
        return EmptyModuleDescription(moduleId)
    }

    fun createEventListener(moduleId: Int): SupportEventListenersManager {
        return EmptyEventListenersManager(moduleId)
    }

    fun createRemindersSection(moduleId: Int): ReminderHandler {
        return EmptyReminderHandlers(moduleId)
    }

    /**
     * The default repository does not use moduleId.
     */
    fun createRepository(moduleId: Int): CompoundRepository<*> {
        return EmptyCompoundRepository()
    }

    fun createSynchronizable(moduleId: Int): SupportSynchronizable {
        return EmptySynchronizable(moduleId)
    }

}
