package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Where the user stopped watching a video material, in seconds; keyed by material id, so saving
 * again replaces the position.
 */
@DatabaseTable
class ProgramMaterialVideoSettings() {

    @DatabaseField(id = true, columnName = COLUMN_ID)
    var id: Int = 0
    @DatabaseField(columnName = COLUMN_LAST_WATCH_TIME)
    var lastWatchTime: Long = 0

    constructor(id: Int, lastWatchTime: Long) : this() {
        this.id = id
        this.lastWatchTime = lastWatchTime
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_LAST_WATCH_TIME = "last_watch_time"
    }
}
