/*
 * Retrofit endpoint that posts a JSON body to the relative path push and returns the response
 * bean.
 */
package com.elberex.mobileservice.api

import com.elberex.core.data.api.BaseElberexBean
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.POST

interface PushApiService {

    @POST("push")
    suspend fun sendToken(@Body token: JsonObject): BaseElberexBean<Any?, Any?>
}
