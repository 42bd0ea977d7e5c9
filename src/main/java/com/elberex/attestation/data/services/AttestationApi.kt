package com.elberex.attestation.data.services

import com.elberex.attestation.data.dto.statistic.StatisticItemDTO
import com.elberex.attestation.data.response.AttestationSendStatisticBody
import com.elberex.attestation.data.response.AttestationStatisticResponse
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.attestation.FullInterviewsResponse
import com.elberex.core.data.attestation.FullTestsResponse
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The evaluations endpoints: tests and surveys by level, the user's statistics of them, and the
 * results of a test or survey taken.
 */
interface AttestationApi {

    @GET("evaluations/tests")
    fun tests(): Call<FullTestsResponse>

    @GET("evaluations/interviews")
    fun interviews(): Call<FullInterviewsResponse>

    @GET("evaluations/tests/stat")
    fun testsStatistic(): Call<BaseElberexBean<AttestationStatisticResponse, Any>>

    @GET("evaluations/interviews/stat")
    fun interviewsStatistic(): Call<BaseElberexBean<AttestationStatisticResponse, Any>>

    /**
     * Answers the statistic as the server holds it after taking the results (scores, checking).
     */
    @POST("evaluations/tests/{id}")
    fun sendTestStatistic(@Path("id") id: Int, @Body body: AttestationSendStatisticBody): Call<BaseElberexBean<StatisticItemDTO, Any>>

    /**
     * {"tests": [ids]}: the tests the user has opened are no longer new.
     */
    @POST("evaluations/clear-is-new")
    fun clearIsNew(@Body body: JsonObject): Call<Any>

    @POST("evaluations/interviews/{id}")
    fun sendInterviewStatistic(@Path("id") id: Int, @Body body: AttestationSendStatisticBody): Call<BaseElberexBean<StatisticItemDTO, Any>>
}
