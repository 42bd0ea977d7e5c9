/*
 * Immutable update record for a test, built directly or from its DTO.
 */
package com.elberex.attestation.data.beans.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesUpdateTestDto

class CompetenciesUpdateTest(
        val id: Int = 0,
        val timestamp: Long = 0,
        val isNew: Boolean = false,
        val updatedAt: Long = 0
) {

    constructor(dto: CompetenciesUpdateTestDto) : this(
            id = dto.id,
            timestamp = dto.timestamp,
            isNew = dto.isNew == 1,
            updatedAt = dto.updatedAt
    )

}
