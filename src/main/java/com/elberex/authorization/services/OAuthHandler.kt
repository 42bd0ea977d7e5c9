package com.elberex.authorization.services

/**
 * OAuth 2 sign-in: done when the provider sends the browser to the return address [startDomain];
 * the result is its query (code, state).
 */
class OAuthHandler(private val startDomain: String) : WebUrlHandler {

    override fun checkDomain(url: String): Boolean = startDomain.isNotEmpty() && url.startsWith(startDomain)

    override fun getQueryParams(url: String): HashMap<String, Any> = WebUrlHandler.params(url)
}
