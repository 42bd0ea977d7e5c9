/*
 * Creates the two reminder tables and rebuilds them from scratch on every version change, so an
 * upgrade discards all stored events and reminder periods. The companion's table and column names
 * are the ones the providers build their queries with.
 */
package com.elberex.reminder.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The reminder database: fired events and the reminder periods of each event type.
 */
class RemindersDbHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // Events are keyed by type and object id together, so a second plain insert for the same
        // pair is rejected. The handled column is set to -1 when an insert leaves it out.
        db.execSQL(
            "CREATE TABLE $TABLE_EVENTS ($COL_TYPE INTEGER NOT NULL, $COL_OBJECT_ID INTEGER NOT NULL, " +
                "$COL_TIME INTEGER NOT NULL, $COL_HANDLED INTEGER NOT NULL DEFAULT -1, " +
                "PRIMARY KEY ($COL_TYPE, $COL_OBJECT_ID))"
        )
        // Reminders have no key, so a type can hold several rows, including duplicates, and the
        // message may be NULL.
        db.execSQL(
            "CREATE TABLE $TABLE_REMINDERS ($COL_TYPE INTEGER NOT NULL, $COL_SECONDS INTEGER NOT NULL, " +
                "$COL_MESSAGE TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Both tables are dropped before onCreate because its CREATE TABLE has no IF NOT EXISTS
        // and would fail on a table that still exists.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_EVENTS")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_REMINDERS")
        onCreate(db)
    }

    companion object {
        private const val DB_NAME = "reminders_db"
        private const val DB_VERSION = 1
        const val TABLE_EVENTS = "events"
        const val TABLE_REMINDERS = "reminders"
        const val COL_TYPE = "type"
        const val COL_OBJECT_ID = "object_id"
        const val COL_TIME = "time"
        const val COL_HANDLED = "handled_seconds"
        const val COL_SECONDS = "seconds"
        const val COL_MESSAGE = "message"
    }
}
