/*
 * Result of starting a test: a server timestamp plus that test's question list.
 */
package com.elberex.attestation.data.response.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesQuestionsDto

class CompetenciesTestQuestionsResponse (
    val timestamp: Long,
    val questions: List<CompetenciesQuestionsDto>
)
