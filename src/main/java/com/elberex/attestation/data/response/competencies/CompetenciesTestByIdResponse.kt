/*
 * Sent as the POST body for the tests and stat calls, carrying test ids.
 */
package com.elberex.attestation.data.response.competencies

class CompetenciesTestByIdResponse(
    val tests: List<Int>
)
