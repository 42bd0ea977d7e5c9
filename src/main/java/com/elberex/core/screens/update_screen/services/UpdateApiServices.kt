package com.elberex.core.screens.update_screen.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.UploadUrlDto
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.JsonObject
import javax.inject.Inject
import okhttp3.OkHttpClient

/**
 * The update check: the last build for the company, from the store or the company's own
 * distribution, for the company's own or the united app.
 */
class UpdateApiServices @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<UpdateRetrofitInterface>(baseUrl, client, eventBus) {

    suspend fun getLastBuild(companyId: Int, isMarket: Boolean, isUnited: Boolean): BaseElberexBean<UploadUrlDto, Any> =
        getRetrofitService().getLastBuild(JsonObject().apply {
            addProperty("company_id", companyId)
            addProperty("is_market", isMarket)
            addProperty("is_united", isUnited)
        })

    override fun getServiceClass(): Class<UpdateRetrofitInterface> = UpdateRetrofitInterface::class.java
}
