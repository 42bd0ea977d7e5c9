/*
 * Progress for one page of a longread material, keyed by the page uuid and filled either from a
 * LongreadPageStatisticDto or from plain values. It is open so that LongreadPageOfflineStatistic
 * can reuse its fields and equality.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.LongreadPageStatisticDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.Serializable

@DatabaseTable
open class LongreadPageStatistic() : Serializable {

    @DatabaseField(columnName = COLUMN_UUID, id = true)
    var uuid = "default"
    @DatabaseField(columnName = COLUMN_MATERIAL_ID)
    var materialId: Int = -1
    @DatabaseField
    var updatedAt: Long = -1
    @DatabaseField
    var percent = 0

    fun getPersent() = percent

    constructor(materialId: Int, page: LongreadPageStatisticDto) : this() {
        this.materialId = materialId
        uuid = page.uuid
        percent = page.percent
        updatedAt = page.updatedAt
    }

    /**
     * Here updatedAt defaults to 0, unlike the -1 that the no-argument constructor leaves.
     */
    constructor(id: Int, uid: String, percentPage: Int, defUpdate: Long = 0) : this() {
        materialId = id
        uuid = uid
        percent = percentPage
        updatedAt = defUpdate
    }

    /**
     * Equality and hashCode use only uuid, matching the primary key.
     */
    override fun equals(other: Any?): Boolean {
        other as? LongreadPageStatistic ?: return false
        return this.uuid == other.uuid
    }

    override fun hashCode(): Int {
        return uuid.hashCode()
    }

    companion object {
        const val COLUMN_UUID = "uuid"
        const val COLUMN_MATERIAL_ID = "material_id"
    }
}
