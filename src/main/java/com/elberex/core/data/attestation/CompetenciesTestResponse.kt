/*
 * Wraps the list of competencies tests sent by the server.
 */
package com.elberex.core.data.attestation

class CompetenciesTestResponse(val tests: List<CompetenciesTestDto>)
