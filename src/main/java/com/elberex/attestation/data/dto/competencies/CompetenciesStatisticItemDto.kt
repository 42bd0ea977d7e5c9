/*
 * Gives one competency's id, name and percent, which both statistics and sent results use.
 */
package com.elberex.attestation.data.dto.competencies

class CompetenciesStatisticItemDto constructor(
        val id: Int = 0,
        val name: String = "",
        val percent: Int = 0
)
