package com.elberex.attestation.deeplinks

/**
 * The evaluation lists a link can open: tests, surveys (interviews) and competency tests.
 */
enum class AttestationCategory {
    TESTS,
    INTERVIEWS,
    COMPETENCIES
}
