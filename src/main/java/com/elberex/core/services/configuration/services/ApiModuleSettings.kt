/*
 * Declares the Retrofit GET endpoints, relative to the base URL, that report which evaluation,
 * competency and KPI content exists for the current user.
 */
package com.elberex.core.services.configuration.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.attestation.CompetenciesTestResponse
import com.elberex.core.data.attestation.FullInterviewsResponse
import com.elberex.core.data.attestation.FullTestsResponse
import com.elberex.core.screens.kpi.dto.KpiList
import retrofit2.http.GET

interface ApiModuleSettings {

    @GET("evaluations/tests")
    suspend fun getTests(): FullTestsResponse

    @GET("evaluations/interviews")
    suspend fun getInterviews(): FullInterviewsResponse

    /**
     * Competency tests and KPI come wrapped in BaseElberexBean, while evaluation tests and
     * interviews use their own response types.
     */
    @GET("competencies/tests")
    suspend fun profTests(): BaseElberexBean<CompetenciesTestResponse, Any?>

    @GET("kpi")
    suspend fun kpi() : BaseElberexBean<KpiList, Any?>

}
