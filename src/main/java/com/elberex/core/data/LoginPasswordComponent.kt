/*
 * Holds editable login, password and save flag, plus fixed biometric flag and login variants.
 */
package com.elberex.core.data

class LoginPasswordComponent(
    var login: String,
    var password: String,
    var savePassword: Boolean,
    val useBiometric: Boolean,
    val loginVariants: List<String>
)
