package com.elberex.info.data.local

import com.elberex.core.data.db.DatabaseAutoMigration
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * When a category was first viewed on the device; removed once the server has taken it.
 */
@DatabaseTable
@DatabaseAutoMigration
class InfoCategoryViewDate {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var viewDate: Int = 0

    constructor(id: Int, viewDate: Int) {
        this.id = id
        this.viewDate = viewDate
    }

    /**
     * ORMLite needs this no-argument constructor to build rows read from the table.
     */
    constructor()
}
