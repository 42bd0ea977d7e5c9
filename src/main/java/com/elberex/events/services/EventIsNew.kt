package com.elberex.events.services

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * An event the user has opened while it was new, kept until the server has been told.
 */
@DatabaseTable
class EventIsNew() {

    @DatabaseField(columnName = "id", id = true)
    var id: Int = 0

    constructor(id: Int) : this() {
        this.id = id
    }
}
