/*
 * Stores one view date per material id as an ORMLite entity marked for automatic migration. The
 * no-argument constructor lets the ORM build instances when it reads rows.
 */
package com.elberex.info.data.local

import com.elberex.core.data.db.DatabaseAutoMigration
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
@DatabaseAutoMigration
class InfoMaterialViewDate {
    companion object {
        const val COLUMN_ID = "id"
    }

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var viewDate: Int = 0

    constructor(id: Int, viewDate: Int) {
        this.id = id
        this.viewDate = viewDate
    }

    constructor()
}
