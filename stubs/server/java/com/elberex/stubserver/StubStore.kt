/*
 * Stand-in for the learning platform's server (not the platform itself): the in-memory data of the
 * stand-in server. It is seeded from the JSON files of stubs/server/data (on the class path under
 * /stubserver/), keeps what the app sends, and issues and checks the sign-in tokens.
 */
package com.elberex.stubserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.InputStreamReader
import java.util.UUID

class StubStore private constructor() {

    private val files = mutableMapOf<String, JsonElement>()

    /** A signed-in session: whose it is and until when its access token is valid. */
    class Session(val userId: Int, val companyId: Int, var accessToken: String, var refreshToken: String, var expiresAt: Long)

    private val sessions = mutableListOf<Session>()

    /** SMS codes sent and not used yet: company id + phone to code. */
    private val smsCodes = mutableMapOf<String, String>()

    /** Seconds an access token stays valid. */
    var accessTokenTtlSeconds: Long = 3600

    /**
     * The whole seed file [name] (without .json), as kept in memory: one copy, whichever thread
     * (the server's or a test's) reads it first.
     */
    fun file(name: String): JsonElement = synchronized(this) {
        files.getOrPut(name) {
            val stream = StubStore::class.java.getResourceAsStream("/stubserver/$name.json")
                ?: throw IllegalStateException("Seed file /stubserver/$name.json is not on the class path")
            InputStreamReader(stream, Charsets.UTF_8).use { JsonParser.parseReader(it) }
        }
    }

    fun companies(): List<JsonObject> = file("companies").asJsonObject.getAsJsonArray("companies").map { it.asJsonObject }

    fun company(id: Int): JsonObject? = companies().firstOrNull { it.get("id").asInt == id }

    fun companyByDomain(domain: String): JsonObject? = companies().firstOrNull {
        it.get("domain").asString.equals(domain, ignoreCase = true)
    }

    fun users(): List<JsonObject> = file("users").asJsonObject.getAsJsonArray("users").map { it.asJsonObject }

    fun user(id: Int): JsonObject? = users().firstOrNull { profile(it).get("id").asInt == id }

    fun profile(user: JsonObject): JsonObject = user.getAsJsonObject("profile")

    fun userByLogin(companyId: Int, login: String): JsonObject? = users().firstOrNull {
        it.get("company_id").asInt == companyId && profile(it).get("login").asString.equals(login, ignoreCase = true)
    }

    fun userByPhone(companyId: Int, phone: String): JsonObject? = users().firstOrNull {
        it.get("company_id").asInt == companyId && digits(profile(it).get("phone").asString) == digits(phone)
    }

    /** Opens a session for [user] and returns it with a fresh access and refresh token. */
    fun signIn(user: JsonObject): Session {
        val session = Session(profile(user).get("id").asInt, user.get("company_id").asInt, "", "", 0)
        renew(session)
        sessions.add(session)
        return session
    }

    /** The session whose access token is [token] and still valid, or null. */
    fun sessionByAccessToken(token: String): Session? =
        sessions.firstOrNull { it.accessToken == token && it.expiresAt > System.currentTimeMillis() }

    /** Gives the session that holds [refreshToken] new tokens; the old ones stop working. */
    fun refresh(refreshToken: String): Session? =
        sessions.firstOrNull { it.refreshToken == refreshToken }?.also { renew(it) }

    /** Ends the validity of every access token issued so far (refresh tokens still work). */
    fun expireAccessTokens() {
        sessions.forEach { it.expiresAt = 0 }
    }

    private fun renew(session: Session) {
        session.accessToken = "at-" + UUID.randomUUID()
        session.refreshToken = "rt-" + UUID.randomUUID()
        session.expiresAt = System.currentTimeMillis() + accessTokenTtlSeconds * 1000
    }

    /** Keeps the code that the stand-in "sends" by SMS to [phone]. */
    fun putSmsCode(companyId: Int, phone: String, code: String) {
        smsCodes["$companyId:${digits(phone)}"] = code
    }

    /** The code sent to [phone] and not used yet, or null. */
    fun smsCode(companyId: Int, phone: String): String? = smsCodes["$companyId:${digits(phone)}"]

    fun dropSmsCode(companyId: Int, phone: String) {
        smsCodes.remove("$companyId:${digits(phone)}")
    }

    private fun digits(phone: String) = phone.filter { it.isDigit() }

    companion object {
        /** A store over the seed files, each read from /stubserver/ on the class path when first asked for. */
        fun load(): StubStore = StubStore()
    }
}
