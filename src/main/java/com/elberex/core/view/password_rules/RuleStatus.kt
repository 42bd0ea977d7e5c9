package com.elberex.core.view.password_rules

/**
 * State of one password rule: not checked yet, broken or kept.
 */
enum class RuleStatus {
    NONE,
    INVALID,
    VALID
}
