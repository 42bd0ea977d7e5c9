/*
 * Stand-in server paths of the user's favorites (not the platform's code): the list, seeded from
 * data/favorites.json per user id, and the marks the app adds and removes, kept in memory.
 */
package com.elberex.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun favoritesRoutes(d: StubDispatcher, store: StubStore): List<StubDispatcher.Route> {
    val lists = mutableMapOf<Int, MutableList<JsonObject>>()

    fun favoritesOf(userId: Int): MutableList<JsonObject> = lists.getOrPut(userId) {
        store.file("favorites").asJsonObject.getAsJsonObject("favorites")
            .getAsJsonArray(userId.toString())?.map { it.asJsonObject.deepCopy() }?.toMutableList()
            ?: mutableListOf()
    }

    fun sameEntity(item: JsonObject, call: StubDispatcher.Call) =
        item.get("entity_type").asString == call.string("entity_type") &&
            item.get("entity_id").asInt == call.int("entity_id")

    return listOf(
        StubDispatcher.Route("GET", "favorites", true) { call ->
            val list = favoritesOf(call.session!!.userId).sortedByDescending { it.get("created_at")?.asLong ?: 0 }
            d.ok(JsonObject().apply { add("favorites", JsonArray().apply { list.forEach { add(it) } }) })
        },
        StubDispatcher.Route("POST", "favorites/add", true) { call ->
            if (call.string("entity_type").isNullOrEmpty() || call.int("entity_id") == null) {
                return@Route d.error(3010, "entity_type and entity_id are required")
            }
            val list = favoritesOf(call.session!!.userId)
            list.removeAll { sameEntity(it, call) }
            list.add(call.body.deepCopy().apply { addProperty("created_at", System.currentTimeMillis() / 1000) })
            d.ok(JsonObject())
        },
        StubDispatcher.Route("POST", "favorites/remove", true) { call ->
            favoritesOf(call.session!!.userId).removeAll { sameEntity(it, call) }
            d.ok(JsonObject())
        },
    )
}
