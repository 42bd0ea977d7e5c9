/*
 * Describes one external sign-in option for a company. Its type names the flow and is matched
 * against the companion constants, while the label, image and params are optional.
 */
package com.elberex.core.services.configuration.data

import com.elberex.commonresources.data.api.Image

import java.io.Serializable

class OAuthServiceTypeDto(
    val type: String,
    val companyId: Int,
    val buttonLabel: String?,
    val image: Image?,
    val params: OAuthParamsDto?,
) : Serializable {
    /**
     * Known type values; since type is a plain String, any other value is still held as-is.
     */
    companion object {
        /** Вход через Identity сервер. */
        const val IDENTITY_SERVER: String = "identity_server"

        /** Вход через SAP. */
        const val SAP_ASSERTION_TICKET: String = "sap_assertion_ticket"

        /** Вход через Blitz. */
        const val BLITZ_IDENTITY: String = "blitz_identity"
    }

}
