/*
 * Injectable client for the ApiModuleSettings endpoints: the constructor hands the base URL,
 * OkHttp client and event bus to RetrofitInteractorService, and each method forwards one call to
 * the interface obtained from getRetrofitService(). These methods add no error handling of their
 * own, so any exception reaches the caller, such as the catch in ModuleSettingsService.
 */
package com.elberex.core.services.configuration.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.attestation.CompetenciesTestResponse
import com.elberex.core.data.attestation.FullInterviewsResponse
import com.elberex.core.data.attestation.FullTestsResponse
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.screens.kpi.dto.KpiList
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import okhttp3.OkHttpClient

class SettingsService @Inject constructor(@BaseUrl baseUrl: String,
                                          okClient: OkHttpClient,
                                          eventBus: AppEventBus):
    RetrofitInteractorService<ApiModuleSettings>(baseUrl, okClient, eventBus) {

    suspend fun getTests(): FullTestsResponse {
        return getRetrofitService().getTests()
    }

    suspend fun getProfTests(): BaseElberexBean<CompetenciesTestResponse, Any?> {
        return getRetrofitService().profTests()
    }

    suspend fun kpiList(): BaseElberexBean<KpiList, Any?> {
        return getRetrofitService().kpi()
    }

    suspend fun getInterviews(): FullInterviewsResponse {
        return getRetrofitService().getInterviews()
    }

    /**
     * Tells the base class which interface to build the Retrofit service from.
     */
    override fun getServiceClass(): Class<ApiModuleSettings> {
        return ApiModuleSettings::class.java
    }
}
