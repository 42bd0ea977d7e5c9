/*
 * Stand-in for the learning platform's server (not the platform itself): the dashboard module's
 * profile changes. GET profile and GET dashboard are answered by StubDispatcher itself.
 *
 * | Method | Path                          | Returns (success)                                        |
 * |--------|-------------------------------|----------------------------------------------------------|
 * | POST   | user {pass, avatar}           | {profile}: a null field stays as it was; avatar is the    |
 * |        |                               | Base64 image, kept and served at files/avatars/{user id}  |
 * | GET    | files/avatars/{id}            | the kept image (no token)                                 |
 * | POST   | user/validate-old-password    | {password} -> 1; 2015 wrong password                      |
 * | POST   | user/update-password          | {old_password, new_password} -> new tokens {access_token, |
 * |        |                               | expires_in, refresh_token, settings_updated_at,           |
 * |        |                               | user_state}; 2015 wrong old password, 2005 same as the    |
 * |        |                               | old one, 2006 same as the login or e-mail, 2004 not 8     |
 * |        |                               | characters with a letter and a digit                      |
 */
package com.elberex.stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.Base64
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

fun profileRoutes(d: StubDispatcher, store: StubStore): List<StubDispatcher.Route> {
    val avatars = mutableMapOf<Int, ByteArray>()
    fun user(call: StubDispatcher.Call) = store.user(call.session!!.userId)!!
    return listOf(
        StubDispatcher.Route("POST", "user", true) { call ->
            val user = user(call)
            val profile = store.profile(user)
            call.string("pass")?.let { user.addProperty("password", it) }
            call.string("avatar")?.let { base64 ->
                val bytes = Base64.getMimeDecoder().decode(base64)
                avatars[call.session!!.userId] = bytes
                val url = call.request.requestUrl!!.newBuilder()
                    .encodedPath("/files/avatars/${call.session!!.userId}").query(null).build().toString()
                profile.add("avatar", JsonObject().apply {
                    addProperty("url", url)
                    addProperty("size", bytes.size)
                })
            }
            d.ok(JsonObject().apply { add("profile", profile) })
        },
        StubDispatcher.Route("GET", "files/avatars/{id}", false) { call ->
            val bytes = call.pathParams["id"]?.toIntOrNull()?.let { avatars[it] }
                ?: return@Route d.error(404, "No such file", 404)
            MockResponse().setHeader("Content-Type", "image/jpeg").setBody(Buffer().write(bytes))
        },
        StubDispatcher.Route("POST", "user/validate-old-password", true) { call ->
            if (call.string("password") != user(call).get("password").asString) d.error(2015, "Wrong password")
            else d.ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("POST", "user/update-password", true) { call ->
            val user = user(call)
            val profile = store.profile(user)
            val old = call.string("old_password")
            val new = call.string("new_password").orEmpty()
            when {
                old != user.get("password").asString -> d.error(2015, "Wrong password")
                new == old -> d.error(2005, "The new password is the same as the old one")
                new.equals(profile.get("login").asString, true) || new.equals(profile.get("email").asString, true) ->
                    d.error(2006, "The password matches the login or e-mail")
                new.length < 8 || new.none { it.isLetter() } || new.none { it.isDigit() } ->
                    d.error(2004, "The password does not meet the rules")
                else -> {
                    user.addProperty("password", new)
                    val session = store.signIn(user)
                    d.ok(JsonObject().apply {
                        addProperty("access_token", session.accessToken)
                        addProperty("expires_in", store.accessTokenTtlSeconds)
                        addProperty("refresh_token", session.refreshToken)
                        addProperty("settings_updated_at", System.currentTimeMillis() / 1000)
                        add("user_state", JsonObject().apply { addProperty("has_blocked_messages", 0) })
                    })
                }
            }
        },
    )
}
