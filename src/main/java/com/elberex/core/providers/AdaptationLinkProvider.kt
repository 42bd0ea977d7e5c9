/*
 * Optionally appends an external token query parameter to a URL, fetching the token from a service
 * resolved from the application assembly.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import javax.inject.Singleton

@Singleton
class AdaptationLinkProvider {
    private val apiService: ExternalTokenApiService =
        BaseApp.getApplication().assembly.getInstance(ExternalTokenApiService::class.java)

    suspend fun get(url: String, withToken: Boolean): String {
        if (!withToken) {
            return url
        }

        // A missing success result yields an empty token, so "token=" is still appended.
        val token = apiService.getExternalToken().success?.token.orEmpty()
        // e.g. "a?x=1" becomes "a?x=1&token=t".
        val charsAfterUrl = if (url.contains('?')) "&" else "?"
        return url + charsAfterUrl + "token=$token"
    }
}
