/*
 * Storage contract for reminder events and per-type reminder lists. DataStore splits it across two
 * providers: event calls go to EventsProvider and reminder-list calls go to RemindersProvider,
 * each forwarded without change.
 */
package com.elberex.store

import com.elberex.data.Reminder
import com.elberex.reminder.db.EventsProvider
import com.elberex.reminder.db.RemindersProvider

/**
 * Where ReminderManager keeps its events and reminder periods.
 */
interface ReminderDataStore {

    /** An event counting since time (ms); handledSeconds is the longest period already handled (-1: none). */
    class StoredEvent(val type: Int, val objectId: Int, val time: Long, val handledSeconds: Long)

    fun getEvents(): List<StoredEvent>
    /**
     * The return is nullable, so callers must handle an event with no stored time.
     */
    fun getEventTime(type: Int, objectId: Int): Long?
    fun putEvent(type: Int, objectId: Int, time: Long)
    fun setHandled(type: Int, objectId: Int, time: Long, seconds: Long)
    /**
     * deleteEvents drops the events of one type; deleteAllEvents drops those of every type.
     */
    fun deleteEvents(type: Int)
    fun deleteAllEvents()
    fun getReminders(type: Int): List<Reminder>
    fun setReminders(type: Int, reminders: List<Reminder>)

    /**
     * The store over the reminder database's two tables.
     */
    class DataStore(
        private val events: EventsProvider,
        private val reminders: RemindersProvider
    ) : ReminderDataStore {
        override fun getEvents() = events.getAll()
        override fun getEventTime(type: Int, objectId: Int) = events.getTime(type, objectId)
        override fun putEvent(type: Int, objectId: Int, time: Long) = events.put(type, objectId, time)
        override fun setHandled(type: Int, objectId: Int, time: Long, seconds: Long) =
            events.setHandled(type, objectId, time, seconds)
        override fun deleteEvents(type: Int) = events.delete(type)
        override fun deleteAllEvents() = events.deleteAll()
        override fun getReminders(type: Int) = reminders.get(type)
        /**
         * this.reminders names the provider, because inside this method the parameter reminders
         * shadows the field.
         */
        override fun setReminders(type: Int, reminders: List<Reminder>) = this.reminders.set(type, reminders)
    }
}
