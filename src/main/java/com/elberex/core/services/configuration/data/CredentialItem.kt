package com.elberex.core.services.configuration.data

import java.io.Serializable

/**
 * Settings of one sign-in credential (phone or e-mail); 1 when the user must verify it.
 */
class CredentialItem(val isRequiredForVerification: Int) : Serializable
