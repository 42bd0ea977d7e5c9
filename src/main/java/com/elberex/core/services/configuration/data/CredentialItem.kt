package com.elberex.core.services.configuration.data

import java.io.Serializable

/**
 * Settings of one sign-in credential (phone or e-mail): isUsed is 1 when the company uses it for
 * sign-in, isRequiredForVerification is 1 when the user must verify it.
 */
class CredentialItem(val isRequiredForVerification: Int, val isUsed: Int = 0) : Serializable
