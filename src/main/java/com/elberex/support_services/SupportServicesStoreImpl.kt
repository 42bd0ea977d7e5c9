/*
 * Keeps one support service of each kind per module id, in plain maps that callers fill through
 * the add methods and read back by id or as lists. Reminder handlers, synchronizables and event
 * managers that are the empty placeholder types are dropped on add, so they never appear in
 * lookups or lists. Descriptions and repositories are stored as given. A later add for the same id
 * replaces the earlier entry.
 */
package com.elberex.support_services

import com.elberex.core.module.ReminderHandler
import com.elberex.core.new_support_services.EmptyEventListenersManager
import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.EmptySynchronizable
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.screens.android.module.AndroidModuleDescription

import javax.inject.Singleton

@Singleton
class SupportServicesStoreImpl : SupportServicesStore {

    /**
     * mutableMapOf gives insertion-ordered maps, so the list getters return modules in the order
     * their ids were first added; replacing a value keeps the id's original position.
     */
    private val reminders: MutableMap<Int, ReminderHandler> = mutableMapOf()
    private val synchronizables: MutableMap<Int, SupportSynchronizable> = mutableMapOf()
    private val eventManagers: MutableMap<Int, SupportEventListenersManager> = mutableMapOf()
    private val descriptions: MutableMap<Int, AndroidModuleDescription> = mutableMapOf()
    private val repositories: MutableMap<Int, CompoundRepository<*>> = mutableMapOf()

    override fun addReminder(moduleId: Int, reminderHandler: ReminderHandler) {
        // A placeholder neither stores nor removes anything, so a real handler added earlier for
        // this id stays in place.
        if (reminderHandler !is EmptyReminderHandlers) {
            reminders[moduleId] = reminderHandler
        }
    }

    override fun addSynchronizable(moduleId: Int, synchronizable: SupportSynchronizable) {
        if (synchronizable !is EmptySynchronizable) {
            synchronizables[moduleId] = synchronizable
        }
    }

    override fun addEventManager(moduleId: Int, eventManager: SupportEventListenersManager) {
        if (eventManager !is EmptyEventListenersManager) {
            eventManagers[moduleId] = eventManager

        }
    }

    override fun addDescription(moduleId: Int, description: AndroidModuleDescription) {
        // Unlike the three maps above, no placeholder filter applies here.
        descriptions[moduleId] = description
    }

    /**
     * Stored under the given id and read back through getRepository by the same number; there is
     * no list getter for repositories.
     */
    override fun addRepository(id: Int, repository: CompoundRepository<*>) {
        repositories[id] = repository
    }

    /**
     * Null when nothing was added for the id, or when only an empty placeholder was offered.
     */
    override fun getReminder(moduleId: Int) = reminders[moduleId]
    override fun getSynchronizable(moduleId: Int) = synchronizables[moduleId]
    override fun getEventManager(moduleId: Int) = eventManagers[moduleId]
    override fun getDescription(moduleId: Int) = descriptions[moduleId]
    override fun getRepository(moduleId: Int) = repositories[moduleId]

    /**
     * toList copies the current values, so later adds do not change a list already returned.
     */
    override fun getReminders(): List<ReminderHandler> = reminders.values.toList()
    override fun getSynchronizables(): List<SupportSynchronizable> = synchronizables.values.toList()
    override fun getEventManagers(): List<SupportEventListenersManager> =
        eventManagers.values.toList()

    override fun getDescriptions(): List<AndroidModuleDescription> = descriptions.values.toList()

}
