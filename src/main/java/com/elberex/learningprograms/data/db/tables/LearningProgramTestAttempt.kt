/*
 * Test attempt row extending LearningProgramMaterialStatistic and tied to one
 * ProgramMaterialOfflineStatistic.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.data.db.DatabaseAutoMigration
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseAutoMigration
@DatabaseTable
class LearningProgramTestAttempt : LearningProgramMaterialStatistic() {

    /**
     * ORMLite stores the linked statistic's id in statistic_id, and canBeNull = false makes that
     * link required.
     */
    @DatabaseField(foreign = true, canBeNull = false, columnName = COLUMN_MATERIAL_ID)
    var statistic: ProgramMaterialOfflineStatistic? = null

    companion object {
        const val COLUMN_MATERIAL_ID = "statistic_id"
    }
}
