/*
 * Carries one authentication option of a company with its display texts and OAuth services;
 * ConfigurationBean.getAuthByType matches `type` against the companion's constant strings.
 */
package com.elberex.core.services.configuration.data

import java.io.Serializable

class AuthTypeDto(
    val type: String,
    val companyId: Int,
    val name: String?,
    val description: String?,
    val placeholder: String?,
    val buttonLabel: String?,
    val services: List<OAuthServiceTypeDto>
) : Serializable {

    companion object {

        const val LOGIN = "login"
        const val SMS = "sms"
        const val INTEGRATION = "integration"
    }
}
