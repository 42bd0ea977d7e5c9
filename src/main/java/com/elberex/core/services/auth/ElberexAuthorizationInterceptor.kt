package com.elberex.core.services.auth

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds "Authorization: Bearer <access token>" to every request while a user is signed in.
 */
class ElberexAuthorizationInterceptor(private val storage: AuthStorage) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = storage.accessToken
        val request = if (token.isNullOrEmpty()) {
            chain.request()
        } else {
            chain.request().newBuilder().header(HEADER, BEARER + token).build()
        }
        return chain.proceed(request)
    }

    companion object {
        const val HEADER = "Authorization"
        const val BEARER = "Bearer "
    }
}
