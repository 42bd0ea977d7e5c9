package com.elberex.core.screens.update_screen.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.UploadUrlDto
import com.google.gson.JsonElement
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Asks for the last build of the app published for a company.
 */
interface UpdateRetrofitInterface {

    /** Body {company_id, is_market, is_united}; a null success means no build is published. */
    @POST("check-version")
    suspend fun getLastBuild(@Body body: JsonElement): BaseElberexBean<UploadUrlDto, Any>
}
