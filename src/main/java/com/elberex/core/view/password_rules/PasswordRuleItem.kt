/*
 * Pairs a rule's text with its status; the Int constructor maps 1 to VALID, 0 to INVALID and
 * anything else to NONE.
 */
package com.elberex.core.view.password_rules

class PasswordRuleItem(val text: String, val status: RuleStatus) {

    constructor(text: String, status: Int?) : this(
        text, when (status) {
            1 -> RuleStatus.VALID
            0 -> RuleStatus.INVALID
            else -> RuleStatus.NONE
        }
    )
}
