package com.elberex.core.services.isnew

import com.elberex.core.data.api.BaseElberexBean
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface IsNewApi {

    /**
     * path is the module path, e.g. "competencies/tests" or "discovers".
     */
    @POST("{path}/clear-is-new")
    fun clearIsNew(
        @Path(value = "path", encoded = true) path: String,
        @Body body: JsonObject
    ): Call<BaseElberexBean<Any, Any>>

    /**
     * The numbers of new items of one module.
     */
    @GET("is-new/count")
    fun getCount(@Query("module_id") moduleId: Int): Call<BaseElberexBean<IsNewCountDto, Any>>
}
