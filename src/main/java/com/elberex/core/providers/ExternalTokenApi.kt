/*
 * Retrofit endpoint that fetches an external token as a suspend call.
 */
package com.elberex.core.providers

import com.elberex.core.data.api.BaseElberexBean
import retrofit2.http.GET

interface ExternalTokenApi {
    @GET("external-token")
    suspend fun getExternalToken(): BaseElberexBean<ExternalTokenDto, Any>
}
