/*
 * Records a program id marked as new together with its module id. The row is keyed by that id, so
 * each id has at most one row.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.data.db.DatabaseAutoMigration
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseAutoMigration
@DatabaseTable
class LearningProgramsIsNewBean() {

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0
    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId: Int = 0

    /**
     * Module id comes first and id second, the reverse of the field order.
     */
    constructor(moduleId: Int, id: Int) : this() {
        this.id = id
        this.moduleId = moduleId
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_MODULE_ID = "module_id"
    }
}
