package com.elberex.core.data.message

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Row recording that a message was seen offline and the server has not been told yet; a message
 * links to it by id.
 */
@DatabaseTable
class MessagesIsNewBean {

    @DatabaseField(id = true)
    var id: Int = 0

    /**
     * No-argument constructor that ORMLite uses to instantiate rows when reading.
     */
    constructor()

    constructor(id: Int) {
        this.id = id
    }
}
