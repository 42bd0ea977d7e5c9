package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Id of a material whose "checked" mark the user has already seen; kept until the server is told.
 */
@DatabaseTable
class MaterialCheckedBean() {

    @DatabaseField(id = true, columnName = COLUMN_ID)
    var id: Int = 0

    constructor(id: Int) : this() {
        this.id = id
    }

    companion object {
        const val COLUMN_ID = "id"
    }
}
