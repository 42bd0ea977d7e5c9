/*
 * Stand-in server paths of the user's favorites (not the platform's code): the list, seeded from
 * data/favorites.json per user id, and the marks the app adds and removes, kept in that data; a
 * gift is listed with its price and image from the shop's data.
 */
package com.elberex.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * [userId]'s favourites as the store keeps them (seeded from favorites.json), so that what the app
 * adds and removes shows wherever they are read (the shop's stars too).
 */
fun favoritesOf(store: StubStore, userId: Int): JsonArray {
    val all = store.file("favorites").asJsonObject.getAsJsonObject("favorites")
    return all.getAsJsonArray(userId.toString()) ?: JsonArray().also { all.add(userId.toString(), it) }
}

fun favoritesRoutes(d: StubDispatcher, store: StubStore): List<StubDispatcher.Route> {
    fun sameEntity(item: JsonObject, call: StubDispatcher.Call) =
        item.get("entity_type").asString == call.string("entity_type") &&
            item.get("entity_id").asInt == call.int("entity_id")

    return listOf(
        StubDispatcher.Route("GET", "favorites", true) { call ->
            val products = store.file("shop").asJsonObject.getAsJsonArray("products").map { it.asJsonObject }
            // A gift is listed with the shop's price and first image.
            fun shown(item: JsonObject) = products.firstOrNull {
                item.get("entity_type").asString == "shop_product" && it.get("id").asInt == item.get("entity_id").asInt
            }?.let { product ->
                item.deepCopy().apply { add("price", product.get("price")); add("image", product.getAsJsonArray("images")?.firstOrNull()) }
            } ?: item
            val list = favoritesOf(store, call.session!!.userId).map { shown(it.asJsonObject) }.sortedByDescending { it.get("created_at")?.asLong ?: 0 }
            d.ok(JsonObject().apply { add("favorites", JsonArray().apply { list.forEach { add(it) } }) })
        },
        StubDispatcher.Route("POST", "favorites/add", true) { call ->
            if (call.string("entity_type").isNullOrEmpty() || call.int("entity_id") == null) {
                return@Route d.error(3010, "entity_type and entity_id are required")
            }
            val list = favoritesOf(store, call.session!!.userId)
            list.removeAll { sameEntity(it.asJsonObject, call) }
            list.add(call.body.deepCopy().apply { addProperty("created_at", System.currentTimeMillis() / 1000) })
            d.ok(JsonObject())
        },
        StubDispatcher.Route("POST", "favorites/remove", true) { call ->
            favoritesOf(store, call.session!!.userId).removeAll { sameEntity(it.asJsonObject, call) }
            d.ok(JsonObject())
        },
    )
}
