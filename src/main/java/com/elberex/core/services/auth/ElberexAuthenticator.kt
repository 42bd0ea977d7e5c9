package com.elberex.core.services.auth

import com.elberex.core.services.auth.ElberexAuthorizationInterceptor.Companion.BEARER
import com.elberex.core.services.auth.ElberexAuthorizationInterceptor.Companion.HEADER
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Answers a 401 by renewing the tokens once and repeating the request with the new access token.
 * A request that another thread already renewed the token for is repeated with the stored token.
 * Gives up (the 401 reaches the caller) without a refresh token, when the refresh is refused or
 * when the repeated request is refused again.
 */
class ElberexAuthenticator(
    private val authInteractor: AuthInteractor,
    private val storage: AuthStorage
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        if (response.priorResponse != null) return null
        synchronized(this) {
            val sentToken = response.request.header(HEADER)?.removePrefix(BEARER)
            val storedToken = storage.accessToken
            if (!storedToken.isNullOrEmpty() && storedToken != sentToken) {
                return withToken(response.request, storedToken)
            }
            val refreshToken = storage.refreshToken
            if (refreshToken.isNullOrEmpty()) return null
            val tokens = authInteractor.refreshTokens(refreshToken) ?: return null
            storage.accessToken = tokens.accessToken
            storage.refreshToken = tokens.refreshToken
            return withToken(response.request, tokens.accessToken)
        }
    }

    private fun withToken(request: Request, token: String): Request =
        request.newBuilder().header(HEADER, BEARER + token).build()
}
