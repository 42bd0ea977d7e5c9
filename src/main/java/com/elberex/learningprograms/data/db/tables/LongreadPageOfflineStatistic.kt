/*
 * Separate-table form of LongreadPageStatistic whose constructors only forward to the parent,
 * including a copy constructor and the no-argument one that ORMLite needs.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.data.db.DatabaseAutoMigration
import com.j256.ormlite.table.DatabaseTable

@DatabaseAutoMigration
@DatabaseTable
class LongreadPageOfflineStatistic : LongreadPageStatistic {

    constructor(value: LongreadPageStatistic) : super(value.materialId, value.uuid, value.percent, value.updatedAt)

    constructor(id: Int, uuid: String, percent: Int, updatedAt: Long = 0) : super(id, uuid, percent, updatedAt)

    constructor() : super()
}
