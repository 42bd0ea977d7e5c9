/*
 * Builds the evaluations Retrofit client through RetrofitInteractorService. Each endpoint is
 * handed out as an unexecuted Call, so the caller decides when and how it runs. Gson is extended
 * with an AnswerDTO adapter, and clearIsNew wraps a plain id list into the JSON body the endpoint
 * takes.
 */
package com.elberex.attestation.data.services

import com.elberex.attestation.data.response.AttestationSendStatisticBody
import com.elberex.attestation.data.providers.AttestationIsNewProvider
import com.elberex.core.data.learn.AnswerDTO
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.AnswerDtoDeserializer
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.Call

class AttestationRetrofitInteractorService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<AttestationApi>(baseUrl, client, appEventBus), AttestationRetrofitInteractorServiceInterface {

    /**
     * Tells the base class which interface Retrofit implements as retrofitService.
     */
    override fun getServiceClass() = AttestationApi::class.java

    /**
     * The options' "answer" is a text or an image, read by AnswerDtoDeserializer.
     */
    override fun createGson(): GsonBuilder =
        super.createGson().registerTypeAdapter(AnswerDTO::class.java, AnswerDtoDeserializer { gson })

    /**
     * Each call of a Retrofit service method returns a new Call, and nothing is sent until the
     * caller executes or enqueues it.
     */
    override fun testsCall() = retrofitService.tests()

    override fun interviewsCall() = retrofitService.interviews()

    override fun testsStatisticCall() = retrofitService.testsStatistic()

    override fun interviewsStatisticCall() = retrofitService.interviewsStatistic()

    override fun sendTestStatisticCall(id: Int, body: AttestationSendStatisticBody) =
        retrofitService.sendTestStatistic(id, body)

    /**
     * The ids always go under the tests key, so this clears tests only. For ids 3 and 7 the body
     * is {"tests":[3,7]}, and an empty list sends {"tests":[]}.
     */
    override fun clearIsNew(ids: List<Int>): Call<Any> =
        retrofitService.clearIsNew(JsonObject().apply {
            add(AttestationIsNewProvider.TESTS, JsonArray().apply { ids.forEach { add(it) } })
        })

    override fun sendInterviewStatisticCall(id: Int, body: AttestationSendStatisticBody) =
        retrofitService.sendInterviewStatistic(id, body)
}
