package com.elberex.authorization.services

import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Reads a page of the SSO flow at an absolute address with the app's HTTP client.
 */
class WebRetrofitService @Inject constructor(private val client: OkHttpClient) {

    suspend fun getContent(url: String): String = withContext(Dispatchers.IO) {
        client.newCall(Request.Builder().url(url).build()).execute().use { it.body?.string().orEmpty() }
    }
}
