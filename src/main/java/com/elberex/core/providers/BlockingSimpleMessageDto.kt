package com.elberex.core.providers

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A blocking message the user has acknowledged; kept until the server has been told.
 */
@DatabaseTable
class BlockingSimpleMessageDto() {

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    constructor(id: Int) : this() {
        this.id = id
    }

    companion object {
        const val COLUMN_ID = "id"
    }
}
