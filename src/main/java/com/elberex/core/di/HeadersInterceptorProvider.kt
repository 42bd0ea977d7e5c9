/*
 * Builds a new list of OkHttp interceptors on each call: user agent, then Accept-Language, then
 * authorization. The authorization interceptor is added only when an AuthStorage is given.
 */
package com.elberex.core.di

import com.elberex.core.app.LocaleManager
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.ElberexAuthorizationInterceptor
import com.elberex.core.services.network.AcceptLanguageInterceptor
import com.elberex.core.services.network.UserAgentInterceptor
import okhttp3.Interceptor

class HeadersInterceptorProvider(
    val storage: AuthStorage?,
    val userAgent: String,
    val localeManager: LocaleManager
) : InterceptorProvider {

    override fun get(): List<Interceptor> {
        val interceptors = mutableListOf<Interceptor>(
            UserAgentInterceptor(userAgent),
            AcceptLanguageInterceptor(localeManager)
        )

        // With a null storage, requests go out with no authorization interceptor.
        storage?.let {
            interceptors.add(ElberexAuthorizationInterceptor(it))
        }

        return interceptors
    }
}
