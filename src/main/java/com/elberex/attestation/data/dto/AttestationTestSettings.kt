package com.elberex.attestation.data.dto

import com.elberex.core.data.common.dto.TestSettingDto

/**
 * The "evaluations" module's default settings as the configuration gives them: those of its tests.
 */
class AttestationTestSettings(
    val tests: TestSettingDto
)
