/*
 * Reads and replaces the reminder rows of one event type in the reminders table that
 * RemindersDbHelper creates.
 */
package com.elberex.reminder.db

import android.content.ContentValues
import com.elberex.data.Reminder
import com.elberex.reminder.db.RemindersDbHelper.Companion.COL_MESSAGE
import com.elberex.reminder.db.RemindersDbHelper.Companion.COL_SECONDS
import com.elberex.reminder.db.RemindersDbHelper.Companion.COL_TYPE
import com.elberex.reminder.db.RemindersDbHelper.Companion.TABLE_REMINDERS

/**
 * The reminder periods of each event type.
 */
class RemindersProvider(private val helper: RemindersDbHelper) {

    /**
     * Sorted by seconds, shortest period first. A type with no rows gives an empty list. Column
     * indexes 0 and 1 follow the projection order: seconds, then message.
     */
    fun get(type: Int): List<Reminder> {
        val result = ArrayList<Reminder>()
        helper.readableDatabase.query(
            TABLE_REMINDERS, arrayOf(COL_SECONDS, COL_MESSAGE), "$COL_TYPE = ?", arrayOf(type.toString()),
            null, null, "$COL_SECONDS ASC"
        ).use { c ->
            while (c.moveToNext()) {
                // A NULL message is kept as null.
                result.add(Reminder(c.getLong(0), if (c.isNull(1)) null else c.getString(1)))
            }
        }
        return result
    }

    /**
     * Replaces every row of the type with the given list in one transaction, so an empty list only
     * deletes. If anything throws, endTransaction runs without setTransactionSuccessful and rolls
     * back the delete as well.
     */
    fun set(type: Int, reminders: List<Reminder>) {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            db.delete(TABLE_REMINDERS, "$COL_TYPE = ?", arrayOf(type.toString()))
            reminders.forEach {
                db.insert(TABLE_REMINDERS, null, ContentValues().apply {
                    put(COL_TYPE, type)
                    put(COL_SECONDS, it.seconds)
                    put(COL_MESSAGE, it.message)
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
