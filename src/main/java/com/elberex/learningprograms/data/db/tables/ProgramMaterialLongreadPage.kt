/*
 * Describes one page of a longread for the local database, keyed by its uuid and linked to its
 * longread through longreadId. The DTO constructor replaces missing optional values with empty or
 * zero defaults. Images and file are stored as serialized objects rather than in separate tables.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.learningprograms.data.api.response.LongreadPageFileDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ProgramMaterialLongreadPage() {

    /**
     * The DTO constructor does not fill this field, so a newly built page starts at 0.
     */
    @DatabaseField(columnName = COLUMN_PROGRESS)
    var progress: Int = 0
    @DatabaseField(columnName = COLUMN_UUID, id = true)
    var uuid: String = ""
    @DatabaseField(columnName = COLUMN_TITLE)
    var title: String = ""
    @DatabaseField(columnName = COLUMN_IMAGES, dataType = DataType.SERIALIZABLE)
    var images: ArrayList<Image> = ArrayList()
    @DatabaseField(columnName = COLUMN_LONGREAD_ID)
    var longreadId: Int = 0
    @DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = 0
    @DatabaseField(dataType = DataType.SERIALIZABLE, columnName = COLUMN_FILE)
    var file: ApiFile? = null
    @DatabaseField
    var updatedAt: Long = 0

    constructor(dto: LongreadPageFileDto) : this() {
        uuid = dto.uuid
        longreadId = dto.longreadId
        order = dto.order ?: 0
        title = dto.title ?: ""
        file = dto.file
        // Copies the DTO's images into a new ArrayList because the serialized field is declared as
        // ArrayList; a null list becomes an empty one.
        images = dto.images?.let {
            ArrayList<Image>(it)
        } ?: ArrayList()
        updatedAt = dto.updatedAt ?: 0
    }

    companion object {
        const val COLUMN_PROGRESS = "progress"
        const val COLUMN_UUID = "uuid"
        const val COLUMN_TITLE = "title"
        const val COLUMN_IMAGES = "images"
        const val COLUMN_LONGREAD_ID = "longread_id"
        const val COLUMN_ORDER = "order"
        const val COLUMN_FILE = "file"
    }
}
