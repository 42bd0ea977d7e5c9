/*
 * Stand-in for the learning platform's server (not the platform itself): the achievements
 * module's rating. Seed: stubs/server/data/rating.json (one rating, its users, their cards).
 *
 * | Method | Path                                              | Returns (success)                          |
 * |--------|---------------------------------------------------|--------------------------------------------|
 * | GET    | achievements/ratings                              | {ratings: [{id, name}]}                    |
 * | GET    | achievements/rating/{ratingId}/users?page&per_page | {users (by place), meta}                   |
 * | GET    | achievements/rating/{ratingId}/user/{userId}/details | {user (with place), badges, categories,  |
 * |        |                                                   | materials, kpi}; 404 for a user not rated  |
 * | GET    | achievements/rating/{ratingId}/conditions         | {conditions} (markdown)                    |
 * | GET    | achievements/badges                               | {badges, categories}: the signed-in user's  |
 * |        |                                                   | badges (from the cards) and the categories |
 * | POST   | achievements/badges/clear-is-new                  | 1; {badge_assignments: [ids]} are no longer |
 * |        |                                                   | new                                        |
 */
package com.elberex.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/** The user's badges (from their card) and the categories: the catalogue, and the dashboard's "badge" widget. */
fun ownBadges(store: StubStore, userId: Int): JsonObject = store.file("rating").asJsonObject.let { seed ->
    JsonObject().apply {
        add("badges", seed.getAsJsonObject("details").getAsJsonObject(userId.toString())?.get("badges") ?: JsonArray())
        add("categories", seed.get("categories"))
    }
}

fun ratingRoutes(d: StubDispatcher, store: StubStore): List<StubDispatcher.Route> {
    fun seed() = store.file("rating").asJsonObject
    fun allBadges() = seed().getAsJsonObject("details").entrySet().flatMap { it.value.asJsonObject.getAsJsonArray("badges") }
    return listOf(
        StubDispatcher.Route("GET", "achievements/ratings", true) {
            d.ok(JsonObject().apply { add("ratings", seed().get("ratings")) })
        },
        StubDispatcher.Route("GET", "achievements/rating/{ratingId}/users", true) { call ->
            val all = seed().getAsJsonArray("users").map { it.asJsonObject }.sortedBy { it.get("order").asInt }
            val perPage = call.query("per_page")?.toIntOrNull()?.takeIf { it > 0 } ?: 20
            val page = call.query("page")?.toIntOrNull()?.takeIf { it > 0 } ?: 1
            d.ok(JsonObject().apply {
                add("users", JsonArray().apply { all.drop((page - 1) * perPage).take(perPage).forEach { add(it) } })
                add("meta", JsonObject().apply {
                    addProperty("total_count", all.size)
                    addProperty("page_count", maxOf(1, (all.size + perPage - 1) / perPage))
                    addProperty("current_page", page)
                    addProperty("per_page", perPage)
                })
            })
        },
        StubDispatcher.Route("GET", "achievements/rating/{ratingId}/user/{userId}/details", true) { call ->
            val card = seed().getAsJsonObject("details").get(call.pathParams.getValue("userId"))
            if (card == null) d.error(404, "The user is not in this rating") else d.ok(card)
        },
        StubDispatcher.Route("GET", "achievements/rating/{ratingId}/conditions", true) { call ->
            d.ok(JsonObject().apply {
                add("conditions", seed().getAsJsonObject("conditions").get(call.pathParams.getValue("ratingId")))
            })
        },
        StubDispatcher.Route("GET", "achievements/badges", true) { call ->
            d.ok(ownBadges(store, call.session!!.userId))
        },
        StubDispatcher.Route("POST", "achievements/badges/clear-is-new", true) { call ->
            val seen = call.body.getAsJsonArray("badge_assignments")?.map { it.asInt }.orEmpty()
            allBadges().map { it.asJsonObject }.filter { it.get("assignment_id").asInt in seen }
                .forEach { it.addProperty("is_new", 0) }
            d.ok(JsonPrimitive(1))
        },
    )
}
