/*
 * Exposes localized strings for password rule messages, with one property per field name plus a
 * text about passwords not matching. Each getter reads from context on every access, so nothing is
 * cached.
 */
package com.elberex.core.view.password_rules

import android.content.Context

import com.elberex.core.R

class PasswordRulesStringKeysProvider(private val context: Context) {

    val login: String
        get() = context.getString(R.string.common_login_whom_text)
    val firstName: String
        get() = context.getString(R.string.common_name_whom_text)
    val lastName: String
        get() = context.getString(R.string.common_surname_whom_text)
    val phone: String
        get() = context.getString(R.string.common_phone_whom_text)
    val email: String
        get() = context.getString(R.string.common_email_whom_text)
    val passwordNotMatchText: String
        get() = context.getString(R.string.auth_pass_cannot_match_text)
}
