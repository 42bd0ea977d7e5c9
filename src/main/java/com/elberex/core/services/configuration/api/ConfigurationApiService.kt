package com.elberex.core.services.configuration.api

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.UpdateException
import com.elberex.core.services.configuration.data.BrandingResponse
import com.elberex.core.services.configuration.data.ConfigurationDto
import com.elberex.core.services.configuration.data.ModulesResponse
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import okhttp3.OkHttpClient

/**
 * Loads what ConfigurationManager keeps: the configuration of a company, its modules and the
 * branding of a portal address. Errors come back in the response; the caller checks them.
 */
class ConfigurationApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<ConfigurationRetrofitInterface>(baseUrl, client, eventBus) {

    suspend fun updateConfig(companyId: Int): BaseElberexBean<ConfigurationDto, Any> =
        getRetrofitService().getConfiguration(companyId)

    private val errorChecker = ErrorChecker(eventBus)

    /**
     * The answer is run through the ErrorChecker for the app-wide event of its error (an access
     * code asked, as the splash waits for); the error stays in the answer for the caller.
     */
    suspend fun getModules(): ModulesResponse = getRetrofitService().getModules().also {
        try {
            errorChecker.checkError(it)
        } catch (ignore: UpdateException) {
        }
    }

    suspend fun getBranding(domain: String?): BrandingResponse = getRetrofitService().getBranding(domain)

    override fun getServiceClass(): Class<ConfigurationRetrofitInterface> =
        ConfigurationRetrofitInterface::class.java
}
