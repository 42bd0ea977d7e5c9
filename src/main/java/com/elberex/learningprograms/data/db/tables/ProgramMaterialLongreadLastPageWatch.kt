/*
 * Remembers the uuid of the last page watched in a longread. Because longreadId is the primary
 * key, each longread has at most one row.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ProgramMaterialLongreadLastPageWatch() {

    @DatabaseField(id = true, columnName = COLUMN_LONGREAD_ID)
    var longreadId: Int = 0
    @DatabaseField(columnName = COLUMN_UUID)
    var uuid: String = ""

    constructor(longreadId: Int, uuid: String) : this() {
        this.longreadId = longreadId
        this.uuid = uuid
    }

    companion object {
        const val COLUMN_LONGREAD_ID = "longread_id"
        const val COLUMN_UUID = "uuid"
    }
}
