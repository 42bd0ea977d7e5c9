/*
 * ORMLite-mapped, Serializable row that pairs a data string with an isBest flag under an Int id.
 * The id is assigned by the caller rather than generated, and the constructors leave it at 0.
 */
package com.elberex.core.data.db

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
class ScormAttemptStatistic : Serializable {

    @DatabaseField(id = true)
    var id = 0

    @DatabaseField
    var data = ""

    @DatabaseField
    var isBest = false

    /**
     * ORMLite needs this no-argument constructor to build rows from query results.
     */
    constructor() {}

    constructor(data: String) {
        this.data = data
    }

    constructor(data: String, isBest: Boolean) {
        this.data = data
        this.isBest = isBest
    }

    companion object {
        const val BEST_ATTEMPT_INDEX = 0
        const val LAST_BAD_ATTEMPT_INDEX = 1
    }
}
