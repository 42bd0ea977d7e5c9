package com.elberex.authorization.services

/**
 * SAP assertion-ticket sign-in: done when an address carries the ticket (MYSAPSSO2 or ticket
 * parameter); the ticket is passed on as "ticket".
 */
class SapAuthHandler : WebUrlHandler {

    override fun checkDomain(url: String): Boolean = ticket(url) != null

    override fun getQueryParams(url: String): HashMap<String, Any> =
        WebUrlHandler.params(url).apply { ticket(url)?.let { put("ticket", it) } }

    private fun ticket(url: String): String? {
        val params = WebUrlHandler.params(url)
        return (params["MYSAPSSO2"] ?: params["ticket"]) as? String
    }
}
