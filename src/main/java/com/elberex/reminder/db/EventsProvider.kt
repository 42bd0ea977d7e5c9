/*
 * Reads and writes the events table through RemindersDbHelper. Each row keeps a type, an object
 * id, the time counting started and the last handled period in seconds. put starts or restarts an
 * event with no period handled. setHandled records a period only for the start time it was
 * computed from. delete and deleteAll clear rows by type or entirely.
 */
package com.elberex.reminder.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.elberex.reminder.db.RemindersDbHelper.Companion.COL_HANDLED
import com.elberex.reminder.db.RemindersDbHelper.Companion.COL_OBJECT_ID
import com.elberex.reminder.db.RemindersDbHelper.Companion.COL_TIME
import com.elberex.reminder.db.RemindersDbHelper.Companion.COL_TYPE
import com.elberex.reminder.db.RemindersDbHelper.Companion.TABLE_EVENTS
import com.elberex.store.ReminderDataStore

/**
 * The fired events: one row per type and object, with the time it started counting.
 */
class EventsProvider(private val helper: RemindersDbHelper) {

    /**
     * Returns every stored row in query order; use closes the cursor even if reading fails.
     */
    fun getAll(): List<ReminderDataStore.StoredEvent> {
        val result = ArrayList<ReminderDataStore.StoredEvent>()
        helper.readableDatabase.query(TABLE_EVENTS, null, null, null, null, null, null).use { c ->
            while (c.moveToNext()) {
                result.add(
                    ReminderDataStore.StoredEvent(
                        c.getInt(c.getColumnIndexOrThrow(COL_TYPE)),
                        c.getInt(c.getColumnIndexOrThrow(COL_OBJECT_ID)),
                        c.getLong(c.getColumnIndexOrThrow(COL_TIME)),
                        c.getLong(c.getColumnIndexOrThrow(COL_HANDLED))
                    )
                )
            }
        }
        return result
    }

    /**
     * Returns the start time of one event, or null when no row matches.
     */
    fun getTime(type: Int, objectId: Int): Long? =
        helper.readableDatabase.query(
            TABLE_EVENTS, arrayOf(COL_TIME), "$COL_TYPE = ? AND $COL_OBJECT_ID = ?",
            arrayOf(type.toString(), objectId.toString()), null, null, null
        ).use { c -> if (c.moveToFirst()) c.getLong(0) else null }

    fun put(type: Int, objectId: Int, time: Long) {
        val values = ContentValues().apply {
            put(COL_TYPE, type)
            put(COL_OBJECT_ID, objectId)
            put(COL_TIME, time)
            put(COL_HANDLED, NONE_HANDLED)
        }
        // CONFLICT_REPLACE replaces a row that breaks a table constraint instead of failing, and
        // the new row starts with no period handled.
        helper.writableDatabase.insertWithOnConflict(TABLE_EVENTS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Marks the period as handled, only while the event still counts from the same time.
     */
    fun setHandled(type: Int, objectId: Int, time: Long, seconds: Long) {
        val values = ContentValues().apply { put(COL_HANDLED, seconds) }
        // With the time in the where clause, the update matches no row once put has restarted the
        // event with another time, so a stale mark is dropped.
        helper.writableDatabase.update(
            TABLE_EVENTS, values, "$COL_TYPE = ? AND $COL_OBJECT_ID = ? AND $COL_TIME = ?",
            arrayOf(type.toString(), objectId.toString(), time.toString())
        )
    }

    fun delete(type: Int) {
        // Removes the events of every object of that type.
        helper.writableDatabase.delete(TABLE_EVENTS, "$COL_TYPE = ?", arrayOf(type.toString()))
    }

    fun deleteAll() {
        helper.writableDatabase.delete(TABLE_EVENTS, null, null)
    }

    companion object {
        /** No period handled yet; a period of 0 seconds is due at once. */
        const val NONE_HANDLED = -1L
    }
}
