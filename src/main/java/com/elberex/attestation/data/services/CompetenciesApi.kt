/*
 * Declares the Retrofit endpoints for competencies tests: listing, fetching by ids, updates,
 * starting a test, reading statistics and posting results. Most endpoints come in pairs, a Single
 * for RxJava chains and a Call for direct execute or enqueue use. Every response is wrapped in
 * BaseElberexBean. competencies/tests and competencies/tests/stat are each bound twice, once as
 * GET with no body and once as POST carrying an id list.
 */
package com.elberex.attestation.data.services

import com.elberex.attestation.data.dto.competencies.CompetenciesSendStatisticDto
import com.elberex.attestation.data.response.competencies.CompetenciesSendStatisticBody
import com.elberex.attestation.data.response.competencies.CompetenciesStatisticResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestByIdResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestQuestionsResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestUpdatesResponse
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.attestation.CompetenciesTestResponse
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface CompetenciesApi {
    @GET("competencies/tests")
    fun tests(): Single<BaseElberexBean<CompetenciesTestResponse, Any>>

    @GET("competencies/tests")
    fun testsCall(): Call<BaseElberexBean<CompetenciesTestResponse, Any>>

    /**
     * Same path as the GET listing, but POSTs the id list as the body.
     */
    @POST("competencies/tests")
    fun getTestsByIdCall(@Body body: CompetenciesTestByIdResponse): Call<BaseElberexBean<CompetenciesTestResponse, Any>>

    @POST("competencies/tests")
    fun getTestsById(@Body body: CompetenciesTestByIdResponse): Single<BaseElberexBean<CompetenciesTestResponse, Any>>

    @GET("competencies/tests/updates")
    fun updates(): Single<BaseElberexBean<CompetenciesTestUpdatesResponse, Any>>

    @GET("competencies/tests/updates")
    fun updatesCall(): Call<BaseElberexBean<CompetenciesTestUpdatesResponse, Any>>

    /**
     * The id fills the {id} segment, so starting test 7 requests competencies/tests/7/start.
     */
    @GET("competencies/tests/{id}/start")
    fun questionsByTestId(@Path("id") id: Int): Single<BaseElberexBean<CompetenciesTestQuestionsResponse, Any>>

    @GET("competencies/tests/stat")
    fun getTestsStatistic(): Single<BaseElberexBean<CompetenciesStatisticResponse, Any>>

    /**
     * Unlike getTestsStatistic, this POSTs an id list; no Single variant takes a body.
     */
    @POST("competencies/tests/stat")
    fun getTestsStatisticCall(@Body body: CompetenciesTestByIdResponse): Call<BaseElberexBean<CompetenciesStatisticResponse, Any>>

    @GET("competencies/tests/stat")
    fun getAllTestsStatisticCall(): Call<BaseElberexBean<CompetenciesStatisticResponse, Any>>

    /**
     * Posts one test's results to competencies/tests/{id}; body fields go out under their
     * SerializedName keys.
     */
    @POST("competencies/tests/{id}")
    fun sendTestStatistic(@Path("id") id: Int, @Body body: CompetenciesSendStatisticBody): Single<BaseElberexBean<CompetenciesSendStatisticDto, Any>>

    @POST("competencies/tests/{id}")
    fun sendTestStatisticCall(@Path("id") id: Int, @Body body: CompetenciesSendStatisticBody): Call<BaseElberexBean<CompetenciesSendStatisticDto, Any>>
}
