/*
 * Maps an auth type string to a WebUrlHandler, passing startDomain to the OAuth and Open API
 * handlers; any other type yields null.
 */
package com.elberex.authorization.services

class AuthHandlerFactory {

    companion object {

        fun getHandler(startDomain: String, type: String): WebUrlHandler? = when (type) {
            "sap_assertion_ticket" -> SapAuthHandler()
            "oauth2" -> OAuthHandler(startDomain)
            "open_api" -> OpenApiHandler(startDomain)
            else -> null
        }
    }
}
