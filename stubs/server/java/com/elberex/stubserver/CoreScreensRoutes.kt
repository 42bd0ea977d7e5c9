/*
 * Stand-in for the learning platform's server (not the platform itself): the access code the
 * server may demand and the admin messages that block the app until read.
 *
 * | Method | Path                  | Token | Returns (success)                                      |
 * |--------|-----------------------|-------|--------------------------------------------------------|
 * | POST   | access-code           | token | {code} right -> 1, attempts reset, the code no longer   |
 * |        |                       |       | asked; wrong -> error 4010 with error_log               |
 * |        |                       |       | [{attempts, expires_in}] (attempts left); none left ->  |
 * |        |                       |       | error 4011 with the seconds of the lock                 |
 * | GET    | messages?scope=block  | token | {messages: [...]} the blocked messages not yet          |
 * |        |                       |       | unblocked by this user; any other scope: all of them    |
 * | POST   | messages/{id}/unblock | token | {message} with is_blocked 0, kept per user; 404 error   |
 * |        |                       |       | 4040 for an unknown id                                  |
 *
 * The users of access_code.users are asked for the code: any other signed-in call of theirs
 * answers error 4009 with the same log until the right code has been sent
 * ([accessCodeDemand], asked by StubDispatcher before it answers a signed-in call).
 *
 * Seed: data/core_screens.json. Attempts left and unblocked message ids are kept in it per user
 * (access_attempts.<user id>, unblocked.<user id>).
 */
package com.elberex.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.MockResponse

private fun accessError(d: StubDispatcher, code: Int, message: String, attempts: Int, expiresIn: Int): MockResponse {
    val response = d.error(code, message)
    val body = com.google.gson.JsonParser.parseString(response.getBody()!!.readUtf8()).asJsonObject
    val log = JsonObject().apply {
        addProperty("attempts", attempts)
        addProperty("expires_in", expiresIn)
    }
    body.getAsJsonObject("error").add("error_log", JsonArray().apply { add(log) })
    return response.setBody(body.toString())
}

/**
 * Error 4009 for a signed-in call at [path] of a user still asked for the access code, with the
 * attempts left; null when the call is answered as usual.
 */
fun accessCodeDemand(d: StubDispatcher, store: StubStore, session: StubStore.Session, path: String): MockResponse? {
    val data = store.file("core_screens").asJsonObject
    val settings = data.getAsJsonObject("access_code")
    if (path == "access-code") return null
    if (settings.getAsJsonArray("users")?.contains(JsonPrimitive(session.userId)) != true) return null
    val left = data.getAsJsonObject("access_attempts").get(session.userId.toString())?.asInt ?: settings.get("attempts").asInt
    return accessError(d, 4009, "Access code needed", left, if (left > 0) 0 else settings.get("lock_seconds").asInt)
}

fun coreScreensRoutes(d: StubDispatcher, store: StubStore): List<StubDispatcher.Route> {

    fun data(): JsonObject = store.file("core_screens").asJsonObject

    fun accessError(code: Int, message: String, attempts: Int, expiresIn: Int) = accessError(d, code, message, attempts, expiresIn)

    fun sendCode(call: StubDispatcher.Call): MockResponse {
        val settings = data().getAsJsonObject("access_code")
        val attemptsLeft = data().getAsJsonObject("access_attempts")
        val user = call.session!!.userId.toString()
        val left = attemptsLeft.get(user)?.asInt ?: settings.get("attempts").asInt
        val lock = settings.get("lock_seconds").asInt
        if (left <= 0) return accessError(4011, "No attempts left", 0, lock)
        return if (call.string("code") == settings.get("code").asString) {
            attemptsLeft.remove(user)
            settings.getAsJsonArray("users")?.remove(JsonPrimitive(call.session.userId))
            d.ok(JsonPrimitive(1))
        } else {
            attemptsLeft.addProperty(user, left - 1)
            if (left - 1 > 0) accessError(4010, "Wrong access code", left - 1, 0)
            else accessError(4010, "Wrong access code", 0, lock)
        }
    }

    fun unblockedIds(call: StubDispatcher.Call): JsonArray {
        val unblocked = data().getAsJsonObject("unblocked")
        val user = call.session!!.userId.toString()
        return unblocked.getAsJsonArray(user) ?: JsonArray().also { unblocked.add(user, it) }
    }

    fun message(it: JsonObject, unblocked: JsonArray): JsonObject = it.deepCopy().apply {
        if (unblocked.contains(get("id"))) addProperty("is_blocked", 0)
    }

    fun messages(call: StubDispatcher.Call): MockResponse {
        val unblocked = unblockedIds(call)
        val all = data().getAsJsonArray("messages").map { message(it.asJsonObject, unblocked) }
        val shown = if (call.query("scope") == "block") all.filter { it.get("is_blocked").asInt == 1 } else all
        return d.ok(JsonObject().apply { add("messages", JsonArray().apply { shown.forEach { add(it) } }) })
    }

    fun unblock(call: StubDispatcher.Call): MockResponse {
        val id = call.pathParams["id"]?.toIntOrNull()
        val found = data().getAsJsonArray("messages").map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id }
            ?: return d.error(4040, "No such message", 404)
        val unblocked = unblockedIds(call)
        if (!unblocked.contains(found.get("id"))) unblocked.add(found.get("id"))
        return d.ok(JsonObject().apply { add("message", message(found, unblocked)) })
    }

    return listOf(
        StubDispatcher.Route("POST", "access-code", true, ::sendCode),
        StubDispatcher.Route("GET", "messages", true, ::messages),
        StubDispatcher.Route("POST", "messages/{id}/unblock", true, ::unblock),
    )
}
