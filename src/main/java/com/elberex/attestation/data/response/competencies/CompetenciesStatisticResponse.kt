/*
 * Wraps the per-test statistics list returned by the competencies stat endpoints.
 */
package com.elberex.attestation.data.response.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesStatisticDto

class CompetenciesStatisticResponse(
    val tests: List<CompetenciesStatisticDto>
)
