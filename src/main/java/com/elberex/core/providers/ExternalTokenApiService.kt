/*
 * Exposes the ExternalTokenApi Retrofit interface through RetrofitInteractorService, built from
 * the injected base URL, OkHttp client and event bus; getExternalToken is a suspend call forwarded
 * straight to that service.
 */
package com.elberex.core.providers

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import okhttp3.OkHttpClient

public class ExternalTokenApiService
@Inject
constructor(
    @BaseUrl baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<ExternalTokenApi>(baseUrl, okClient, eventBus) {

    override fun getServiceClass(): Class<ExternalTokenApi> = ExternalTokenApi::class.java

    public suspend fun getExternalToken(): BaseElberexBean<ExternalTokenDto, Any> =
        retrofitService.getExternalToken()
}
