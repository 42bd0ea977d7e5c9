package com.elberex.reminder

import com.elberex.EventListener
import com.elberex.ReminderManager
import com.elberex.data.Event
import com.elberex.data.Reminder
import com.elberex.reminder.db.EventsProvider
import com.elberex.reminder.db.RemindersDbHelper
import com.elberex.reminder.db.RemindersProvider
import com.elberex.store.ReminderDataStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// X11: a fired event offers each passed period once to its type's listeners; a refused period is
// offered again, a forced fire starts the count anew, and a deleted event offers nothing.
@RunWith(RobolectricTestRunner::class)
class ReminderManagerTest {

    private class Recorder(var answer: Boolean) : EventListener {
        val shown = mutableListOf<String>()
        override fun onEvent(event: Event, reminder: Reminder): Boolean {
            shown.add("${event.type}/${event.objectId}: ${reminder.message}")
            return answer
        }
    }

    private fun manager(): ReminderManager {
        val helper = RemindersDbHelper(RuntimeEnvironment.getApplication())
        return ReminderManager(ReminderDataStore.DataStore(EventsProvider(helper), RemindersProvider(helper)))
    }

    @Test
    fun passedPeriodIsOfferedUntilTakenThenOncePerFiring() {
        val listener = Recorder(answer = false)
        val manager = manager()
        manager.addEventListener(2241, listener)
        manager.registerReminders(2241, listOf(Reminder(0L, "Improve #TITLE#"), Reminder(3600L, "later"), null))

        manager.fireEvent(2241, 7)
        manager.checkEventsStatus()
        listener.answer = true
        manager.checkEventsStatus()
        manager.checkEventsStatus()
        assertEquals(listOf("2241/7: Improve #TITLE#", "2241/7: Improve #TITLE#"), listener.shown)

        // A plain fire keeps the running count; a forced one starts it again.
        manager.fireEvent(2241, 7)
        manager.checkEventsStatus()
        assertEquals(2, listener.shown.size)
        manager.fireEventForce(2241, 7)
        manager.checkEventsStatus()
        assertEquals(3, listener.shown.size)

        // The events and periods are in the database: a new manager over it goes on from there.
        manager.deleteEvent(2241)
        manager.fireEvent(2241, 8)
        val again = manager()
        again.addEventListener(2241, listener)
        again.checkEventsStatus()
        assertEquals("2241/8: Improve #TITLE#", listener.shown.last())
        again.deleteAll()
        again.checkEventsStatus()
        assertEquals(4, listener.shown.size)
    }
}
