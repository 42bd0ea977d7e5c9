package com.elberex.core.module.accesscode.api

import com.elberex.core.data.api.BaseElberexBean
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface AccessCodeApi {

    /**
     * Sends the access code; a wrong one answers with the attempts left in the error log.
     */
    @POST("access-code")
    fun sendCode(@Body body: JsonObject): Single<BaseElberexBean<Int, AccessLogError>>
}
