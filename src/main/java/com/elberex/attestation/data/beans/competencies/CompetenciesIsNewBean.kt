/*
 * ORMLite table row holding an id and a type string.
 */
package com.elberex.attestation.data.beans.competencies

import com.elberex.core.data.db.DatabaseAutoMigration
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseAutoMigration
@DatabaseTable
class CompetenciesIsNewBean(
        @DatabaseField(columnName = "tests")
        var type: String = "",
        @DatabaseField(id = true)
        var id: Int = 0
) {
    companion object {
        const val TYPE = "tests"
    }
}
