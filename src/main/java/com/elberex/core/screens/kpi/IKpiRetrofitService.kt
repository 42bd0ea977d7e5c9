/*
 * Retrofit endpoints for KPI data, called from coroutines: one fetches the summary list, the other
 * one page of transactions, and both wrap the body in BaseElberexBean.
 */
package com.elberex.core.screens.kpi

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.screens.kpi.dto.KpiList
import com.elberex.core.screens.kpi.dto.KpiTransactionsList
import retrofit2.http.GET
import retrofit2.http.Query

interface IKpiRetrofitService {

    @GET("kpi")
    suspend fun kpi(): BaseElberexBean<KpiList, Any>

    @GET("kpi/transactions")
    suspend fun kpiTransactions(
        @Query("kpi_id") id: Int?,
        @Query("page") page: Int?,
        @Query("per_page") perPage: Int = getPerPageCount()
    ): BaseElberexBean<KpiTransactionsList, Any>
}
