package com.elberex

import com.elberex.data.Event
import com.elberex.data.Reminder

/**
 * Told by ReminderManager when a reminder period of an event has passed. Returns true when the
 * reminder was handled, so it is not offered again for the same event.
 */
interface EventListener {
    fun onEvent(event: Event, reminder: Reminder): Boolean
}
