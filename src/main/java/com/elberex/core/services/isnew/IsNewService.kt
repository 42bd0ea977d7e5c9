package com.elberex.core.services.isnew

import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.OkHttpClient

/**
 * Tells the server which new items the user has seen: POST <path>/clear-is-new with
 * {"<type>": [ids], ...}. Runs on the calling thread; onSent runs only when the server took the
 * list, so unsent marks stay for the next sync.
 */
class IsNewService(
    baseUrl: String,
    client: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<IsNewApi>(baseUrl, client, eventBus) {

    override fun getServiceClass() = IsNewApi::class.java

    fun send(path: String, items: List<IsNewDto>, onSent: () -> Unit) {
        val body = JsonObject()
        items.forEach { item ->
            val ids = body.getAsJsonArray(item.type) ?: JsonArray().also { body.add(item.type, it) }
            item.ids.forEach { ids.add(it) }
        }
        val response = retrofitService.clearIsNew(path, body).execute()
        if (response.isSuccessful && response.body()?.isError == false) {
            onSent()
        }
    }

    /**
     * The module's new-item numbers, or null when the server did not answer with them.
     */
    fun getCount(moduleId: Int): IsNewCountDto? {
        val response = retrofitService.getCount(moduleId).execute()
        return response.body()?.takeIf { response.isSuccessful && !it.isError }?.success
    }
}
