/*
 * Stand-in server paths of the app-wide parts (not the platform itself): the reminder
 * configuration, push token registration and the last-activity report. Seed: data/app.json.
 */
package com.elberex.stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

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
    )
}
