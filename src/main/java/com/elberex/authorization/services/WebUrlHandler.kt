package com.elberex.authorization.services

import android.net.Uri

/**
 * Follows an SSO sign-in in the WebView: tells the address the provider sends the browser back to
 * when the sign-in is done, and reads the result the app passes on to the server from it.
 */
interface WebUrlHandler {

    /**
     * True when [url] is the end of the sign-in (the return address).
     */
    fun checkDomain(url: String): Boolean

    /**
     * The sign-in result carried by the return address [url].
     */
    fun getQueryParams(url: String): HashMap<String, Any>

    /**
     * The address to open first for the provider's page [uri].
     */
    fun getContentUri(uri: String): String = uri

    companion object {
        /** The query parameters of [url], then those of its fragment (#a=1&b=2). */
        fun params(url: String): HashMap<String, Any> {
            val result = HashMap<String, Any>()
            val uri = Uri.parse(url)
            uri.queryParameterNames.forEach { name -> uri.getQueryParameter(name)?.let { result[name] = it } }
            uri.fragment?.takeIf { it.contains('=') }?.let { fragment ->
                Uri.parse("x:/?$fragment").let { f ->
                    f.queryParameterNames.forEach { name -> f.getQueryParameter(name)?.let { result[name] = it } }
                }
            }
            return result
        }
    }
}
