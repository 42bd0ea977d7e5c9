/*
 * Declares three suspending GET calls, resolved by Retrofit against the base URL of
 * ConfigurationApiService, which wraps each one.
 */
package com.elberex.core.services.configuration.api

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.configuration.data.BrandingResponse
import com.elberex.core.services.configuration.data.ConfigurationDto
import com.elberex.core.services.configuration.data.ModulesResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Company configuration, the company's modules and the branding found by the portal address.
 */
interface ConfigurationRetrofitInterface {

    /**
     * Sends company_id as a query parameter, for example configuration?company_id=12.
     */
    @GET("configuration")
    suspend fun getConfiguration(@Query("company_id") companyId: Int): BaseElberexBean<ConfigurationDto, Any>

    @GET("modules")
    suspend fun getModules(): ModulesResponse

    /**
     * A null domain makes Retrofit leave the domain parameter out of the query.
     */
    @GET("branding")
    suspend fun getBranding(@Query("domain") domain: String?): BrandingResponse
}
