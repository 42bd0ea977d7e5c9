/*
 * Pairs the phone and email credential settings, both required non-null.
 */
package com.elberex.core.services.configuration.data

import java.io.Serializable

class CredentialSettingsDTO(
    val phone: CredentialItem,
    val email: CredentialItem
) : Serializable
