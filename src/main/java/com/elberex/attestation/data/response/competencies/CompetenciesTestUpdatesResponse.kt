/*
 * Wraps the list of test update entries returned by the updates endpoint.
 */
package com.elberex.attestation.data.response.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesUpdateTestDto

class CompetenciesTestUpdatesResponse(
    val tests: List<CompetenciesUpdateTestDto>
)
