/*
 * Stand-in server paths of the app-wide parts (not the platform itself): the reminder
 * configuration, push token registration, the last-activity report and the file of the last
 * build that check-version names (files/app/{name}: stand-in bytes of the seed's filesize).
 * Seed: data/app.json, the builds in data/companies.json (last_build).
 */
package com.elberex.stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

fun appRoutes(d: StubDispatcher, store: StubStore): List<StubDispatcher.Route> {
    val app = { store.file("app").asJsonObject }
    return listOf(
        StubDispatcher.Route("GET", "notifications/config", true) {
            d.ok(app().get("notifications_config"))
        },
        // Kept per user: the app sends the token at start and whenever the service renews it.
        StubDispatcher.Route("POST", "push", true) { call ->
            val tokens = app().getAsJsonArray("push_tokens")
            tokens.removeAll { it.asJsonObject.get("user_id").asInt == call.session!!.userId }
            tokens.add(call.body.deepCopy().apply { addProperty("user_id", call.session!!.userId) })
            d.ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("POST", "last-active", true) { call ->
            app().getAsJsonObject("last_active").add(call.session!!.userId.toString(), call.body.get("last_active") ?: JsonObject())
            d.ok(JsonPrimitive(1))
        },
        // The APK of a company's last build, as its seed url names it.
        StubDispatcher.Route("GET", "files/app/{name}", false) { call ->
            val build = store.companies().mapNotNull { it.get("last_build")?.takeIf { b -> b.isJsonObject }?.asJsonObject }
                .firstOrNull { it.get("url").asString == "files/app/" + call.pathParams["name"] }
                ?: return@Route d.error(404, "No such file", 404)
            MockResponse().setResponseCode(200).setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(Buffer().write(ByteArray(build.get("filesize").asInt)))
        },
    )
}
