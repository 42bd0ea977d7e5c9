package com.elberex.core.data

/**
 * Result of a material for the user.
 */
enum class MaterialStatus {
    NOT_PASSED_YET,
    PASSED,
    FAILED
}
