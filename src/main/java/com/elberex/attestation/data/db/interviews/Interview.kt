/*
 * Stores one interview as an ORMLite row in "interviews", built from an AttestationItemDTO plus an
 * already resolved level that may be null. Missing DTO values fall back to 0, empty strings or
 * false. download and downloadable carry no @DatabaseField, so they are not persisted and are null
 * on rows loaded from the database.
 */
package com.elberex.attestation.data.db.interviews

import com.elberex.core.data.api.InterviewLevelDTO
import com.elberex.core.data.attestation.AttestationItemDTO
import com.elberex.core.data.attestation.InterviewLevel
import com.elberex.core.data.beans.Download
import com.elberex.downloadable.Downloadable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable(
    tableName = "interviews"
)
open class Interview() : Serializable {
    @DatabaseField
    var isFavorite: Boolean = false

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var description: String = ""

    @DatabaseField(
        id = true
    )
    var id: Int = 0

    var download: Download? = null

    /**
     * With foreignAutoRefresh, loading an Interview also loads the referenced level row.
     */
    @DatabaseField(
        foreign = true,
        foreignAutoRefresh = true
    )
    @Deprecated("do not use foreign keys, use levelId instead")
    var level: InterviewLevel<InterviewLevelDTO>? = null

    /**
     * Copied as is from the DTO and may be null; it is stored alongside the deprecated level
     * reference.
     */
    @DatabaseField
    var levelId: Int? = null

    @DatabaseField
    var isNew: Boolean = false

    @DatabaseField
    var order: Int = 0

    @DatabaseField
    var updatedAt: Long = 0

    @DatabaseField
    var questionCount: Int = 0

    var downloadable: Downloadable? = null

    constructor(dto: AttestationItemDTO, level: InterviewLevel<InterviewLevelDTO>?) : this() {
        this.id = dto.id ?: 0
        this.name = dto.name ?: ""
        this.download = dto.download
        this.description = dto.description ?: ""
        this.level = level
        this.levelId = dto.levelId
        // Any positive value counts as new; null or 0 give false.
        this.isNew = (dto.isNew ?: 0) > 0
        this.order = dto.order ?: 0
        this.updatedAt = dto.updatedAt ?: 0

        // Set only when the DTO carries a question list; otherwise it keeps the count it already
        // had, 0 for a new object.
        dto.questions?.size?.let {
            questionCount = it
        }
    }
}
