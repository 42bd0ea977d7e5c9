/*
 * Persists one downloadable entity as an ORMLite row keyed by EntityKey, holding its display name,
 * image, module, serialized Downloadable and a textual status. The id setter copies the key into
 * separate entity type and entity id columns, so queries can filter on either one. Status values
 * are the string constants below. convert maps the download service's DownloadStatus onto the five
 * strings that service can report. The other strings are set outside convert, as DownloadsHandler
 * does with need_update.
 */
package com.elberex.core.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
class Download : Serializable {

    @DatabaseField(columnName = COLUMN_IS_PREVIOUS_STATUS_NEED_UPDATE)
    var isPreviousStatusNeedUpdate = false

    /**
     * The key is the primary key and is stored as a single string column through
     * EntityKeyPersister, so there is one row per EntityKey.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true, persisterClass = EntityKeyPersister::class)
    var id: EntityKey = EntityKey("",0)
        get() = field
        set(value) {
            // Assigning the key also rewrites the entity type and entity id columns, which keeps
            // them matched to the key; the constructor depends on this when it assigns key.
            field = value
            entityId = value.entityId
            entityType = value.entityType
        }

    @DatabaseField(columnName = COLUMN_ENTITY_TYPE)
    var entityType: String = ""
        set(value) {
            field = value
        }

    @DatabaseField(columnName = COLUMN_ENTITY_ID)
    var entityId = -1

    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId = -1

    @DatabaseField(columnName = COLUMN_NAME)
    var name: String = ""
        set(value) {
            field = value
        }

    @DatabaseField(columnName = COLUMN_IMAGE, dataType = DataType.SERIALIZABLE)
    var image: Image? = Image()

    /**
     * Holds one of the STATUS_ constants; rows built by DownloadsHandler for new items keep the
     * default none.
     */
    @DatabaseField(columnName = COLUMN_DOWNLOAD_STATUS)
    var status: String = STATUS_NONE

    @DatabaseField(columnName = COLUMN_UPDATED_AT)
    var updatedAt: Long = 0L

    @DatabaseField(columnName = COLUMN_DELETE_TIME)
    var deleteTime: Long = 0L

    @DatabaseField(columnName = COLUMN_DOWNLOADABLE, dataType = DataType.SERIALIZABLE)
    var downloadable: Downloadable? = null

    constructor(
        name: String,
        image: Image?,
        key: EntityKey,
        moduleId: Int,
        downloadable: Downloadable,
        updatedAt: Long,
        deleteTime: Long = 0L,
        status: String = STATUS_NONE,
    ) {
        this.name = name
        this.updatedAt = updatedAt
        this.moduleId = moduleId
        this.id = key
        this.deleteTime = deleteTime
        this.image = image
        this.status = status
        this.downloadable = downloadable
    }

    /**
     * No-argument constructor that ORMLite uses to create instances when it reads rows.
     */
    constructor()

    companion object {
        const val COLUMN_ENTITY_TYPE = "entity_type"
        const val COLUMN_ENTITY_ID = "entity_id"
        const val COLUMN_MODULE_ID = "module_id"
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_IMAGE = "image"
        const val COLUMN_UPDATED_AT = "updated_at"
        const val COLUMN_DELETE_TIME = "delete_time"
        const val COLUMN_DOWNLOAD_STATUS = "download_status"
        const val COLUMN_DOWNLOADABLE = "downloadable"
        const val COLUMN_IS_PREVIOUS_STATUS_NEED_UPDATE = "is_previous_status_need_update"

        const val STATUS_NONE = "none"
        const val STATUS_PAUSED = "paused"
        const val STATUS_IN_QUEUE = "in_queue"
        const val STATUS_DOWNLOADED = "download"
        const val STATUS_ERROR_NETWORK = "error_network"
        const val STATUS_ERROR_NO_SPACE = "error_no_space"
        const val STATUS_DOWNLOADING = "downloading"
        const val STATUS_DELETED = "deleted"
        const val STATUS_NEED_UPDATE = "need_update"

        // The when must cover every DownloadStatus value because it is used as an expression.
        // DOWNLOADED maps to the string "download", which is the value stored rows are compared
        // against.
        fun convert(status: DownloadStatus) =
            when (status) {
                DownloadStatus.DOWNLOADED -> STATUS_DOWNLOADED
                DownloadStatus.DOWNLOADING -> STATUS_DOWNLOADING
                DownloadStatus.PAUSED -> STATUS_PAUSED
                DownloadStatus.NONE -> STATUS_NONE
                DownloadStatus.IN_QUEUE -> STATUS_IN_QUEUE
            }
    }
}
