/*
 * Maps a ProgramStatisticDto plus a caller-given module id into a local ORMLite row of program
 * progress, with the no-argument constructor left for ORMLite to rebuild rows. Identity rests on
 * the server id alone.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.api.response.ProgramStatisticDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class LearningProgramStatistic() {

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = -1
    @DatabaseField(columnName = COLUMN_STATUS)
    var status = ""
    /**
     * Without columnName, ORMLite uses the field name, updatedAt, as the column name.
     */
    @DatabaseField
    var updatedAt: Long = 0
    @DatabaseField(columnName = COLUMN_CHECKED)
    var isChecked = false
    @DatabaseField(columnName = COLUMN_IS_NEW)
    var isNew = false
    @DatabaseField(columnName = COLUMN_END_TIME)
    var endTime: Long = 0
    /**
     * Saved as serialized bytes, which is why ProgramCertificate implements Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var certificate: ProgramCertificate? = null
    @DatabaseField(columnName = COLUMN_HAS_USER_FEEDBACK)
    var hasUserFeedback = false
    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId = 0
    @DatabaseField(columnName = COLUMN_POINTS)
    var points = 0
    @DatabaseField(columnName = COLUMN_PERCENT)
    var percent = 0
    @DatabaseField(columnName = COLUMN_START_TIME)
    var startTime: Long = 0

    constructor(dto: ProgramStatisticDto, moduleId: Int) : this() {
        id = dto.id
        updatedAt = dto.updatedAt
        isChecked = dto.isChecked.toBoolean()
        isNew = dto.isNew.toBoolean()
        endTime = dto.endTime
        // A missing name or url becomes an empty string; with no certificate the field stays null.
        dto.certificate?.let {
            certificate = ProgramCertificate(it.id, it.name ?: "", it.url?:"", it.date)
        }
        hasUserFeedback = dto.userHasFeedback.toBoolean()
        this.moduleId = moduleId
        // A null status becomes "none"; null points, percent and startTime keep their 0 defaults.
        status = dto.status ?: "none"
        points = dto.points ?: points
        percent = dto.percent ?: percent
        startTime = dto.startTime ?: startTime
    }

    /**
     * Equality and hashCode use only id, so rows sharing an id compare equal whatever their
     * progress.
     */
    override fun equals(other: Any?) = other is LearningProgramStatistic && other.id == id

    override fun hashCode() = id

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_STATUS = "status"
        const val COLUMN_CHECKED = "isChecked"
        const val COLUMN_IS_NEW = "is_new"
        const val COLUMN_END_TIME = "end_time"
        const val COLUMN_HAS_USER_FEEDBACK = "hasUserFeedback"
        const val COLUMN_MODULE_ID = "module_id"
        const val COLUMN_POINTS = "points"
        const val COLUMN_PERCENT = "percent"
        const val COLUMN_START_TIME = "start_time"
    }
}
