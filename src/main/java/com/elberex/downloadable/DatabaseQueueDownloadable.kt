/*
 * Maps one queued download onto a row for DownloadQueueStorage, and back through the getters.
 */
package com.elberex.downloadable

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Stored row of the download queue; the key is the [Key] text, one row per type and id.
 */
@DatabaseTable(tableName = "download_queue")
class DatabaseQueueDownloadable {

    @DatabaseField(columnName = COLUMN_KEY, id = true)
    var key: String = ""

    @DatabaseField(columnName = "queue_order")
    var order: Long = 0L

    @DatabaseField(columnName = "paused_by_user")
    var isPausedByUser: Boolean = false

    /**
     * DataType.SERIALIZABLE stores the object with Java serialization, so every Downloadable put
     * here must be serializable. DownloadQueueStorage.getAll skips rows where this comes back
     * null.
     */
    @DatabaseField(columnName = "downloadable", dataType = DataType.SERIALIZABLE)
    var downloadable: Downloadable? = null

    /**
     * ORMLite creates rows through this no-argument constructor and then fills in the fields.
     */
    constructor()

    constructor(item: QueueDownloadable) {
        key = Key.of(item).toString()
        order = item.order
        isPausedByUser = item.isPausedByUser
        downloadable = item.originalDownloadable
    }

    companion object {
        const val COLUMN_KEY = "key"
    }
}
