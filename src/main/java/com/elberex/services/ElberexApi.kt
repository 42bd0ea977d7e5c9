/*
 * Declares the Retrofit endpoint that posts a JSON body to last-active and returns the response as
 * a Single.
 */
package com.elberex.services

import com.elberex.core.data.api.BaseElberexBean
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface ElberexApi {

    @POST("last-active")
    fun sendActivity(@Body body: JsonObject) : Single<BaseElberexBean<Any, Any>>

}
