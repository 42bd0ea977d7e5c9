/*
 * Pairs an overall percent with per-competency results, the item type that statistics also use.
 */
package com.elberex.attestation.data.dto.competencies

class CompetenciesSendStatisticDto(
        val percent: Int = 0,
        val competencies: List<CompetenciesStatisticItemDto>
)
