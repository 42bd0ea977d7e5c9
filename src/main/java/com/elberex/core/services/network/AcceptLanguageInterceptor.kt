package com.elberex.core.services.network

import com.elberex.core.app.LocaleManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks the server for content in the user's content language.
 */
class AcceptLanguageInterceptor(private val localeManager: LocaleManager) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header("Accept-Language", localeManager.contentLocale.toLanguageTag())
                .build()
        )
}
