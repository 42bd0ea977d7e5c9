/*
 * Row type that records one serialized Downloadable queued for deletion; DownloadsHandler creates
 * these rows and stores them through DeleteMaterialProvider.
 */
package com.elberex.core.data.beans

import com.elberex.downloadable.Downloadable
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField

class DeleteMaterials {
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    var id = -1

    /**
     * The whole Downloadable is written with Java serialization, so stored rows can only be read
     * back while its class stays serialization-compatible.
     */
    @DatabaseField(columnName = COLUMN_DOWNLOADABLES, dataType = DataType.SERIALIZABLE)
    var downloadable: Downloadable? = null

    constructor() {}

    constructor(downloadable: Downloadable) {
        this.downloadable = downloadable
    }

    companion object {
        const val COLUMN_ENTITY_TYPE = "entity_type"
        const val COLUMN_ENTITY_ID = "entity_id"
        const val COLUMN_NAME = "name"
        const val COLUMN_ID = "id"
        const val COLUMN_URL = "url"
        const val COLUMN_DOWNLOADABLES = "downloadables"
    }


}
