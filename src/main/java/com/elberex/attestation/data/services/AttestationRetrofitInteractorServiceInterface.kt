/*
 * Declares the Retrofit calls the evaluations sync uses: loading tests and surveys, loading their
 * statistics, sending one item's statistic and clearing new marks. Each method only builds a Call,
 * so the caller decides when and how to run it.
 */
package com.elberex.attestation.data.services

import com.elberex.attestation.data.dto.statistic.StatisticItemDTO
import com.elberex.attestation.data.response.AttestationSendStatisticBody
import com.elberex.attestation.data.response.AttestationStatisticResponse
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.attestation.FullInterviewsResponse
import com.elberex.core.data.attestation.FullTestsResponse
import retrofit2.Call

/**
 * The calls of the evaluations sync; each is run and awaited by the sync's state handler.
 */
interface AttestationRetrofitInteractorServiceInterface {
    fun testsCall(): Call<FullTestsResponse>
    fun interviewsCall(): Call<FullInterviewsResponse>
    fun testsStatisticCall(): Call<BaseElberexBean<AttestationStatisticResponse, Any>>
    fun interviewsStatisticCall(): Call<BaseElberexBean<AttestationStatisticResponse, Any>>
    /**
     * id names the test whose statistic the body carries; surveys send theirs through
     * sendInterviewStatisticCall with the same body type.
     */
    fun sendTestStatisticCall(id: Int, body: AttestationSendStatisticBody): Call<BaseElberexBean<StatisticItemDTO, Any>>
    fun clearIsNew(ids: List<Int>): Call<Any>
    fun sendInterviewStatisticCall(id: Int, body: AttestationSendStatisticBody): Call<BaseElberexBean<StatisticItemDTO, Any>>
}
