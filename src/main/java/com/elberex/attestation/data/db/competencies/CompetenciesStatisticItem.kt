/*
 * Serializable statistics entry with an id, a name and a percent.
 */
package com.elberex.attestation.data.db.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesStatisticItemDto
import java.io.Serializable

class CompetenciesStatisticItem(
        var id: Int = 0,
        var name: String = "",
        var percent: Int = 0
): Serializable {

    /**
     * Copies the DTO fields one for one.
     */
    constructor(dto: CompetenciesStatisticItemDto) : this(
            id = dto.id,
            name = dto.name,
            percent = dto.percent
    )
}
