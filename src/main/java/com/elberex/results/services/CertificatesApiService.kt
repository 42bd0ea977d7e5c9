/*
 * Retrofit service for the certificates endpoint, built on the shared base URL, HTTP client and
 * event bus.
 */
package com.elberex.results.services

import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import okhttp3.OkHttpClient

/**
 * The certificates calls of the results module.
 */
class CertificatesApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<ICertificatesRetrofit>(baseUrl, okHttpClient, eventBus) {

    /**
     * Tells the base class which Retrofit interface to create.
     */
    override fun getServiceClass(): Class<ICertificatesRetrofit> = ICertificatesRetrofit::class.java

    /**
     * Returns the Single unsubscribed; the request runs only when it is subscribed.
     */
    fun getCertificates() = retrofitService.getCertificates()
}
