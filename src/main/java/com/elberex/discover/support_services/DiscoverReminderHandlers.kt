/*
 * Handles reminders for discover materials. It accepts the two type strings below and builds
 * reminder params from a material's name and a formatted deep link. Reminder periods are passed on
 * to the attached manager with a numeric type code. A manager must be attached before periods are
 * registered; until then, registration does nothing.
 */
package com.elberex.discover.support_services

import com.elberex.ReminderManager
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.data.Reminder
import com.elberex.discover.data.providers.DiscoversProvider
import com.elberex.discover.deeplinks.DiscoverFormatter
import com.elberex.discover.deeplinks.DiscoverFormatterArguments

class DiscoverReminderHandlers(val moduleId: Int): ReminderHandler {

    companion object {
        const val NEW_MATERIAL = "new_material"
        const val CAN_IMPROVE_MATERIAL_STATISTICS = "can_improve_material_statistics"
        /**
         * This code is sent to the manager for CAN_IMPROVE_MATERIAL_STATISTICS; every other type,
         * including NEW_MATERIAL, maps to -1.
         */
        const val TYPE_MATERIAL_CAN_IMPROVE = 2231
    }

    private var reminderManager: ReminderManager? = null

    private val newDiscoverIds = mutableListOf<Int>()

    override fun getObjectForType(type: String?, id: Int): ReminderParams? {

        val title: String? =
            BaseApp.getApplication().getAssembly().getInstance(DiscoversProvider::class.java).getDiscoverName(id)


            // Returns null when the provider has no name for the id. Otherwise it returns the
            // title and the link formatted from moduleId and id.
            return ReminderParams(
                title ?: return null,
                DiscoverFormatter().format(
                    DiscoverFormatterArguments(
                        moduleId,
                        id
                    )
                )
            )

    }

    override fun attachReminder(manager: ReminderManager?) {
        // Only the first non-null manager is stored and later ones are ignored, but each call
        // still clears newDiscoverIds.
        if (this.reminderManager == null) this.reminderManager = manager
        newDiscoverIds.clear()
    }

    override fun isTypeForModule(type: String?): Boolean {
        return type == NEW_MATERIAL || type == CAN_IMPROVE_MATERIAL_STATISTICS
    }

    override fun registerPeriodsWithType(type: String?, periods: MutableList<Reminder>?) {
        reminderManager?.registerReminders(if (CAN_IMPROVE_MATERIAL_STATISTICS == type) TYPE_MATERIAL_CAN_IMPROVE else -1 , periods)
    }

    override fun updateLocalDataState() {
    }
}
