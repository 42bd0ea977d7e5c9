package com.elberex.authorization.services

/**
 * Open-API sign-in: done at the return address [startDomain]; the token may come in the query or
 * in the fragment, both are read.
 */
class OpenApiHandler(private val startDomain: String) : WebUrlHandler {

    override fun checkDomain(url: String): Boolean = startDomain.isNotEmpty() && url.startsWith(startDomain)

    override fun getQueryParams(url: String): HashMap<String, Any> = WebUrlHandler.params(url)
}
