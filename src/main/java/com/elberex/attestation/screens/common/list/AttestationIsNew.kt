package com.elberex.attestation.screens.common.list

/**
 * How many tests, surveys and competency tests are new, for the marks on the module's tabs.
 */
class AttestationIsNew(
    val tests: Int,
    val interview: Int,
    val competencies: Int
)
