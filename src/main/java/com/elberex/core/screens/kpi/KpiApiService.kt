/*
 * Exposes the KPI endpoints through the shared Retrofit base class, which gets the interface type
 * from getServiceClass. Callers get the wrapped responses back unchanged.
 */
package com.elberex.core.screens.kpi

import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import okhttp3.OkHttpClient
import javax.inject.Inject

class KpiApiService @Inject constructor(
    @BaseUrl
    baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<IKpiRetrofitService>(baseUrl, okHttpClient, eventBus) {

    suspend fun kpiList() = retrofitService.kpi()

    /**
     * Page is non-null here, so it is always sent. Per_page keeps the interface default.
     */
    suspend fun transactionsList(id: Int?, page: Int) =
        retrofitService.kpiTransactions(id, page)

    override fun getServiceClass(): Class<IKpiRetrofitService> = IKpiRetrofitService::class.java
}
