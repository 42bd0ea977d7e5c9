/*
 * Stores an interview level in the interview_level table through ORMLite, keyed by the server id,
 * and is built either empty for the ORM or copied from an InterviewLevelDTO.
 */
package com.elberex.core.data.attestation

import com.elberex.core.data.api.InterviewLevelDTO
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.Serializable

/**
 * Consists info about identifier and title of level.
 */
@DatabaseTable(tableName = "interview_level")
class InterviewLevel<DTO : InterviewLevelDTO>() : Serializable {

    /**
     * Null DTO fields fall back to 0 or an empty string, so every copied value is non-null.
     */
    constructor(dto: DTO) : this() {
        id = dto.id ?: 0
        name = dto.name ?: ""
        order = dto.order ?: 0
        updatedAt = dto.updatedAt ?: 0
    }

    /**
     * Title of level
     */
    @DatabaseField
    var name: String = ""

    /**
     * Server identifier.
     */
    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var order: Int = 0

    @DatabaseField
    var updatedAt: Long = 0
}
