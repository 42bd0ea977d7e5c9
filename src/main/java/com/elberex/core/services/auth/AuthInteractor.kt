package com.elberex.core.services.auth

import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.services.ErrorChecker
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Renews the token pair with the refresh token: POST auth/refresh {"refresh_token"} answered by
 * {"success": {"access_token", "refresh_token"}}. It has its own plain client, so a refused
 * refresh never comes back to the authenticator; its error goes through [ErrorChecker], as the
 * app's other calls' do (3009 signs the user out).
 */
@Singleton
class AuthInteractor @Inject constructor(@BaseUrl baseUrl: String, private val errorChecker: ErrorChecker) {

    class Tokens(val accessToken: String, val refreshToken: String)

    private val refreshUrl = (if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/") + REFRESH_PATH

    private val client = OkHttpClient()

    /**
     * Returns the new pair, or null when the server refuses the refresh token or cannot be
     * reached.
     */
    fun refreshTokens(refreshToken: String): Tokens? {
        val body = JsonObject().apply { addProperty("refresh_token", refreshToken) }
        val request = Request.Builder()
            .url(refreshUrl)
            .post(body.toString().toRequestBody(JSON))
            .build()
        return try {
            client.newCall(request).execute().use { response ->
                val text = response.body?.string()
                if (text.isNullOrEmpty()) return null
                errorChecker.checkError(text)
                if (!response.isSuccessful) return null
                val success = JsonParser.parseString(text).asJsonObject
                    .get("success")?.takeIf { it.isJsonObject }?.asJsonObject ?: return null
                val access = success.get("access_token")?.asString
                val refresh = success.get("refresh_token")?.asString
                if (access.isNullOrEmpty() || refresh.isNullOrEmpty()) null else Tokens(access, refresh)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        const val REFRESH_PATH = "auth/refresh"
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
