package com.elberex.core.services.isnew

import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Tells the server which checked results the user has seen: POST <path>/clear-is-checked with
 * {"<type>": [ids], ...}. Runs on the calling thread; onSent runs only when the server took the
 * list, so unsent marks stay for the next sync.
 */
class IsCheckedService(
    baseUrl: String,
    client: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<IsCheckedService.Api>(baseUrl, client, eventBus) {

    interface Api {
        @POST("{path}/clear-is-checked")
        fun clearIsChecked(
            @Path(value = "path", encoded = true) path: String,
            @Body body: JsonObject
        ): Call<com.elberex.core.data.api.BaseElberexBean<Any, Any>>
    }

    override fun getServiceClass() = Api::class.java

    fun send(path: String, items: List<IsNewDto>, onSent: () -> Unit) {
        val body = JsonObject()
        items.forEach { item ->
            val ids = body.getAsJsonArray(item.type) ?: JsonArray().also { body.add(item.type, it) }
            item.ids.forEach { ids.add(it) }
        }
        val response = retrofitService.clearIsChecked(path, body).execute()
        if (response.isSuccessful && response.body()?.isError == false) {
            onSent()
        }
    }
}
