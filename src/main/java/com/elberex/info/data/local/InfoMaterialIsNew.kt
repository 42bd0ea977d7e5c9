package com.elberex.info.data.local

import com.elberex.core.data.db.DatabaseAutoMigration
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A material seen on the device; removed once the server has taken it.
 */
@DatabaseTable
@DatabaseAutoMigration
class InfoMaterialIsNew {

    @DatabaseField(id = true)
    var id: Int = 0

    constructor(id: Int) {
        this.id = id
    }

    /**
     * ORMLite needs this no-argument constructor to build rows read from the table.
     */
    constructor()
}
