package com.elberex.discover.data.db

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A discover the user has seen while it was new, kept until the server has been told.
 */
@DatabaseTable
class DiscoverIsNewBean() {

    @DatabaseField(columnName = "id", id = true)
    var id: Int = 0

    constructor(id: Int) : this() {
        this.id = id
    }
}
