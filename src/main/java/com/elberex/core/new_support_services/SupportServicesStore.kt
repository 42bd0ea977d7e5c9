/*
 * Declares a per-module service registry keyed by module id. The add methods register one kind of
 * service for a module. The get methods look it up by id and may return null. The list getters
 * give every registered service of one kind across the modules.
 */
package com.elberex.core.new_support_services

import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.screens.android.module.AndroidModuleDescription

/**
 * The per-module services (reminders, sync, new counters, description, repository) of the
 * configured modules, by module id.
 */
interface SupportServicesStore {
    fun addReminder(moduleId: Int, remindersSection: ReminderHandler)
    fun addSynchronizable(moduleId: Int, synchronizable: SupportSynchronizable)
    fun addEventManager(moduleId: Int, eventManager: SupportEventListenersManager)
    fun addDescription(moduleId: Int, supportServicesDescription: AndroidModuleDescription)
    /**
     * The repository is star-projected, so modules with different element types can register in
     * one store.
     */
    fun addRepository(moduleId: Int, repository: CompoundRepository<*>)

    /**
     * The result is nullable, so callers must handle a module that has no service of that kind.
     */
    fun getReminder(moduleId: Int): ReminderHandler?
    fun getSynchronizable(moduleId: Int): SupportSynchronizable?
    fun getEventManager(moduleId: Int): SupportEventListenersManager?
    fun getDescription(moduleId: Int): AndroidModuleDescription?
    fun getRepository(moduleId: Int): CompoundRepository<*>?

    fun getReminders(): List<ReminderHandler>
    fun getSynchronizables(): List<SupportSynchronizable>
    fun getEventManagers(): List<SupportEventListenersManager>
    fun getDescriptions(): List<AndroidModuleDescription>
}
