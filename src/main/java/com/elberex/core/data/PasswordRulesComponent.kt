/*
 * Wraps a list of password rule items whose reference can be reassigned.
 */
package com.elberex.core.data

import com.elberex.core.view.password_rules.PasswordRuleItem

class PasswordRulesComponent(var rules: List<PasswordRuleItem>)
