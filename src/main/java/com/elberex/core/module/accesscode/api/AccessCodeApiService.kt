/*
 * Sends an entered access code to the server by wrapping it in a JSON object with a single "code"
 * property. The Retrofit service comes from the base class, which is told which interface to
 * build. The call is returned as an unsubscribed Single carrying a bean with an Int result and an
 * AccessLogError log.
 */
package com.elberex.core.module.accesscode.api

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.JsonObject
import io.reactivex.Single
import javax.inject.Inject
import okhttp3.OkHttpClient

class AccessCodeApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<AccessCodeApi>(baseUrl, okHttpClient, appEventBus) {

    override fun getServiceClass(): Class<AccessCodeApi> = AccessCodeApi::class.java

    fun sendCode(code: String): Single<BaseElberexBean<Int, AccessLogError>> {
        val body = JsonObject()
        body.addProperty("code", code)

        return getRetrofitService().sendCode(body)
    }
}
