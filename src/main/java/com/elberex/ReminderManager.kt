package com.elberex

import com.elberex.data.Event
import com.elberex.data.Reminder
import com.elberex.store.ReminderDataStore

/**
 * The reminder engine. Each event type has reminder periods (registerReminders); firing an event
 * starts counting from now for that type and object, and checkEventsStatus hands every period that
 * has passed since to the listeners of the type. A period is offered until a listener takes it,
 * then not again for that firing. Events and periods are kept in the data store, so they outlive
 * the process.
 */
class ReminderManager(private val dataStore: ReminderDataStore) {

    private val listeners = HashMap<Int, MutableList<EventListener>>()

    /**
     * Replaces the periods of the type; null entries are skipped.
     */
    @Synchronized
    fun registerReminders(type: Int, reminders: List<Reminder?>?) {
        dataStore.setReminders(type, reminders.orEmpty().filterNotNull())
    }

    @Synchronized
    fun addEventListener(type: Int, listener: EventListener) {
        val list = listeners.getOrPut(type) { ArrayList() }
        if (!list.contains(listener)) list.add(listener)
    }

    /**
     * Starts the event of the type and object now, unless it is already counting.
     */
    @JvmOverloads
    @Synchronized
    fun fireEvent(type: Int, objectId: Int = 0) {
        if (dataStore.getEventTime(type, objectId) == null) {
            dataStore.putEvent(type, objectId, System.currentTimeMillis())
        }
    }

    /**
     * Starts the event of the type and object again from now, even when it is already counting.
     */
    @Synchronized
    fun fireEventForce(type: Int, objectId: Int) {
        dataStore.putEvent(type, objectId, System.currentTimeMillis())
    }

    /**
     * Drops the events of the type, whatever their object.
     */
    @Synchronized
    fun deleteEvent(type: Int) {
        dataStore.deleteEvents(type)
    }

    @Synchronized
    fun deleteAll() {
        dataStore.deleteAllEvents()
    }

    /**
     * For each counting event, the longest of its type's periods that has passed and was not yet
     * handled goes to the type's listeners, first taker wins.
     */
    fun checkEventsStatus() {
        val now = System.currentTimeMillis()
        val due = ArrayList<Triple<ReminderDataStore.StoredEvent, Reminder, List<EventListener>>>()
        synchronized(this) {
            for (event in dataStore.getEvents()) {
                val typeListeners = listeners[event.type]?.toList() ?: continue
                val reminder = dataStore.getReminders(event.type)
                    .filter { it.seconds > event.handledSeconds && event.time + it.seconds * 1000L <= now }
                    .maxByOrNull { it.seconds } ?: continue
                due.add(Triple(event, reminder, typeListeners))
            }
        }
        // Listeners run outside the lock: they may delete and fire events again.
        for ((event, reminder, typeListeners) in due) {
            val handled = typeListeners.any { it.onEvent(Event(event.type, event.objectId), reminder) }
            if (handled) {
                synchronized(this) {
                    dataStore.setHandled(event.type, event.objectId, event.time, reminder.seconds)
                }
            }
        }
    }
}
