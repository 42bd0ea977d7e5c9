/*
 * A reminder handler that does nothing, for a module without reminders.
 */
package com.elberex.core.new_support_services

import com.elberex.ReminderManager
import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.data.Reminder

/**
 * Reminders of a module that has none; the store does not keep it.
 */
class EmptyReminderHandlers(val moduleId: Int) : ReminderHandler {

    /**
     * Returning false means no reminder type is ever matched to this module.
     */
    override fun isTypeForModule(type: String?): Boolean = false

    /**
     * No type has objects here, so every lookup answers null.
     */
    override fun getObjectForType(type: String?, id: Int): ReminderParams? = null

    override fun attachReminder(reminderManager: ReminderManager?) {
    }

    override fun registerPeriodsWithType(type: String?, periods: MutableList<Reminder>?) {
    }

    override fun updateLocalDataState() {
    }
}
