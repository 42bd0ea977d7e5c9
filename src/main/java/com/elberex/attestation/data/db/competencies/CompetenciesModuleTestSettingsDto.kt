/*
 * Holds a single test-settings object.
 */
package com.elberex.attestation.data.db.competencies

import com.elberex.core.data.attestation.CompetenciesTestSettingsDto

class CompetenciesModuleTestSettingsDto(
        val tests: CompetenciesTestSettingsDto
)
