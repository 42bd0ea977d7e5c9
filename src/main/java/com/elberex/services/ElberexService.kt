/*
 * Implements ElberexApiService on top of RetrofitInteractorService, with ElberexApi as the
 * interface its calls go through.
 */
package com.elberex.services

import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ElberexApiService
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.services.time.TimeHandler
import com.google.gson.JsonObject
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import okhttp3.OkHttpClient

class ElberexService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    appEventBus: AppEventBus,
    private val timeHandler: TimeHandler
) : RetrofitInteractorService<ElberexApi>(baseUrl, okHttpClient, appEventBus), ElberexApiService {

    override fun getServiceClass() = ElberexApi::class.java

    /**
     * Fire-and-forget: it posts last_active set to timeHandler.time on the io scheduler. The
     * two-argument subscribe receives both the result and the error and discards them, so a failed
     * request is neither retried nor surfaced.
     */
    override fun sendLastActive() {
        getRetrofitService()
            .sendActivity(JsonObject().apply {
                addProperty("last_active", timeHandler.time)
            })
            .subscribeOn(Schedulers.io())
            .subscribe { _, _ -> }
    }
}
