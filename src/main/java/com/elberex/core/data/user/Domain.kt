/*
 * Stores one domain string per id in an ORMLite table, together with its last activity time. The
 * two-argument constructor uses the company id as the primary key and stamps the current time in
 * milliseconds.
 */
package com.elberex.core.data.user

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
class Domain(): Serializable {

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_DOMAIN)
    var domain: String = ""

    @DatabaseField(columnName = COLUMN_LAST_ACTIVITY)
    var lastActivity: Long = 0

    constructor(companyId: Int, domain: String) : this(){
        this.id = companyId
        this.domain = domain
        this.lastActivity = System.currentTimeMillis()
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_DOMAIN = "domain"
        const val COLUMN_LAST_ACTIVITY = "last_activity"

    }
}
