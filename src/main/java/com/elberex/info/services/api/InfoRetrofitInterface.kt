/*
 * Retrofit declarations of the info endpoints; the paths are relative to the base URL of the
 * Retrofit instance. Updates and by-ids each have a Call form and a suspend form that return the
 * same DTO, for callback code and for coroutines.
 */
package com.elberex.info.services.api

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.info.data.requests.GetAllInfoRequestDto
import com.elberex.info.data.requests.GetInfoByIdRequestDto
import com.elberex.info.data.requests.GetInfoUpdatesRequestDto
import com.elberex.info.data.requests.InfoSendViewedRequestDto
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Endpoints of the info module.
 */
interface InfoRetrofitInterface {

    @GET("info")
    fun getInfo(): Call<GetAllInfoRequestDto>

    @GET("info/updates")
    fun getUpdatesInfo(): Call<GetInfoUpdatesRequestDto>

    @GET("info/updates")
    suspend fun getUpdates(): GetInfoUpdatesRequestDto

    @POST("info/by-ids")
    suspend fun getAllInfoByIds(@Body body: JsonObject): GetInfoByIdRequestDto

    @POST("info/by-ids")
    fun getInfoByIds(@Body body: JsonObject): Call<GetInfoByIdRequestDto>

    /**
     * Both bodies are prebuilt JsonObjects; the views answer lists the records the server took.
     */
    @POST("info/views")
    suspend fun sendInfoViews(@Body body: JsonObject): InfoSendViewedRequestDto

    @POST("info/clear-is-new")
    suspend fun sendIsNew(@Body body: JsonObject): BaseElberexBean<Int, Any>
}
