/*
 * Stores SCORM statistic data for one material as a string keyed by id, filled from a
 * MaterialScormStatisticDto.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.MaterialScormStatisticDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class MaterialScormStatistic() {

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0
    @DatabaseField(columnName = COLUMN_UPDATED_AT)
    var updatedAt: Long = 0
    @DatabaseField
    var data: String = ""

    constructor(it: MaterialScormStatisticDto) : this() {
        id = it.id
        // A null data value from the DTO keeps the empty-string default.
        data = it.data ?: data
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_UPDATED_AT = "updated_at"
    }
}
