package com.elberex.authorization.services

/**
 * Tells page loads whose failure the SSO WebView may ignore (icons, analytics and other side
 * requests) from those of the sign-in page itself.
 */
object MinorErrorsChecker {

    private val minorEndings = listOf("favicon.ico", ".png", ".jpg", ".jpeg", ".gif", ".svg", ".css", ".woff", ".woff2", ".ttf")

    fun isNotMinorErrorUrl(url: String): Boolean {
        val path = url.substringBefore('?').substringBefore('#').lowercase()
        return minorEndings.none { path.endsWith(it) }
    }
}
