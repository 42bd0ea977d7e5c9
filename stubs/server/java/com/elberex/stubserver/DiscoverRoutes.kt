/*
 * Stand-in for the learning platform's server (not the platform itself): the discover paths.
 * Categories, videos and comments come from data/discover.json; the likes, views, comments and
 * "new" marks the app sends are kept in memory per user, so later reads show them.
 */
package com.elberex.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

fun discoverRoutes(d: StubDispatcher, store: StubStore): List<StubDispatcher.Route> {
    fun data() = store.file("discover").asJsonObject
    fun categories() = data().getAsJsonArray("categories").map { it.asJsonObject }
    fun discovers() = data().getAsJsonArray("discovers").map { it.asJsonObject }
    fun comments() = data().getAsJsonArray("comments").map { it.asJsonObject }

    // Likes, views and the "new" marks are kept only in these maps. The like and view counts and
    // any new comments are written into the loaded seed data instead.
    val liked = mutableMapOf<Int, MutableSet<Int>>()
    val viewed = mutableMapOf<Int, MutableSet<Int>>()
    val seen = mutableMapOf<Int, MutableSet<Int>>()
    val commentsSeen = mutableMapOf<Int, MutableSet<Int>>()
    fun likedBy(userId: Int) = liked.getOrPut(userId) { mutableSetOf() }
    fun viewedBy(userId: Int) = viewed.getOrPut(userId) { mutableSetOf() }
    fun seenBy(userId: Int) = seen.getOrPut(userId) { mutableSetOf() }
    fun commentsSeenBy(userId: Int) = commentsSeen.getOrPut(userId) { mutableSetOf() }

    fun userName(userId: Int): String? = store.user(userId)?.let { store.profile(it) }
        ?.let { "${it.get("firstname")?.asString.orEmpty()} ${it.get("lastname")?.asString.orEmpty()}".trim() }

    fun commentsOf(discoverId: Int) = comments().filter { it.get("discover_id").asInt == discoverId }

    // A discover as the user sees it: the seed plus the user's like, view, "new" and comment marks.
    fun discoverFor(item: JsonObject, userId: Int) = item.deepCopy().apply {
        val id = item.get("id").asInt
        val own = commentsOf(id)
        addProperty("is_liked", if (id in likedBy(userId)) 1 else 0)
        addProperty("is_viewed", if (id in viewedBy(userId)) 1 else 0)
        if (id in seenBy(userId) || id in viewedBy(userId)) addProperty("is_new", 0)
        addProperty("count_comments", own.size)
        addProperty("count_new_comments", own.count {
            it.get("is_new").asInt == 1 && it.get("id").asInt !in commentsSeenBy(userId)
        })
        addProperty("is_commented", if (own.any { it.get("user_id").asInt == userId }) 1 else 0)
    }

    fun answer(userId: Int, keep: (JsonObject) -> Boolean) = JsonObject().apply {
        add("categories", JsonArray().apply {
            categories().forEach { category ->
                val items = discovers().filter { it.get("category_id").asInt == category.get("id").asInt && keep(it) }
                if (items.isEmpty()) return@forEach
                add(category.deepCopy().apply {
                    add("discovers", JsonArray().apply { items.forEach { add(discoverFor(it, userId)) } })
                })
            }
        })
        // The item details screen reads the matching discovers flat as well.
        add("discovers", JsonArray().apply {
            discovers().filter(keep).sortedBy { it.get("order").asInt }.forEach { add(discoverFor(it, userId)) }
        })
    }

    fun ids(call: StubDispatcher.Call, key: String): List<Int> =
        call.body.getAsJsonArray(key)?.map { it.asInt }.orEmpty()

    fun commentJson(comment: JsonObject, userId: Int) = JsonObject().apply {
        val authorId = comment.get("user_id").asInt
        addProperty("id", comment.get("id").asInt)
        addProperty("text", comment.get("text").asString)
        addProperty("send_time", comment.get("send_time").asLong)
        add("user", JsonObject().apply {
            addProperty("id", authorId)
            addProperty("type", "user")
            addProperty("name", userName(authorId))
            add("avatar", JsonNull.INSTANCE)
        })
        val parent = comment.get("parent_id")?.takeUnless { it.isJsonNull }?.asInt
            ?.let { parentId -> comments().firstOrNull { it.get("id").asInt == parentId } }
        add("parent_comment", parent?.let {
            JsonObject().apply {
                addProperty("id", it.get("id").asInt)
                addProperty("type", "user")
                addProperty("username", userName(it.get("user_id").asInt))
                addProperty("text", it.get("text").asString)
            }
        } ?: JsonNull.INSTANCE)
        val isNew = comment.get("is_new").asInt == 1 && authorId != userId &&
            comment.get("id").asInt !in commentsSeenBy(userId)
        addProperty("is_new", if (isNew) 1 else 0)
    }

    return listOf(
        StubDispatcher.Route("GET", "discovers", true) { call ->
            d.ok(answer(call.session!!.userId) { true })
        },
        // {discovers: [id], categories: [id]}: the discover asked for, or all of a category.
        StubDispatcher.Route("POST", "discovers", true) { call ->
            val discoverIds = ids(call, "discovers").filter { it != 0 }
            val categoryIds = ids(call, "categories").filter { it != 0 }
            d.ok(answer(call.session!!.userId) {
                it.get("id").asInt in discoverIds || it.get("category_id").asInt in categoryIds
            })
        },
        // {likes: [{id, like: 0|1}]}; each changes the discover's count once per user.
        StubDispatcher.Route("POST", "discover/likes", true) { call ->
            val mine = likedBy(call.session!!.userId)
            call.body.getAsJsonArray("likes")?.forEach { like ->
                val id = like.asJsonObject.get("id").asInt
                val item = discovers().firstOrNull { it.get("id").asInt == id } ?: return@forEach
                val likes = item.get("likes").asInt
                if (like.asJsonObject.get("like").asInt == 1) {
                    if (mine.add(id)) item.addProperty("likes", likes + 1)
                } else if (mine.remove(id)) item.addProperty("likes", maxOf(0, likes - 1))
            }
            d.ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("POST", "discovers/views", true) { call ->
            val mine = viewedBy(call.session!!.userId)
            ids(call, "views").forEach { id ->
                val item = discovers().firstOrNull { it.get("id").asInt == id } ?: return@forEach
                if (mine.add(id)) item.addProperty("views", item.get("views").asInt + 1)
            }
            d.ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("POST", "discovers/clear-is-new", true) { call ->
            seenBy(call.session!!.userId).addAll(ids(call, "discovers") + ids(call, "ids"))
            d.ok(JsonPrimitive(1))
        },
        // Comments oldest first (the app pages on down to the newest), 20 a page from offset.
        StubDispatcher.Route("GET", "discovers/{id}/comments", true) { call ->
            val id = call.pathParams.getValue("id").toInt()
            val all = commentsOf(id).sortedBy { it.get("send_time").asLong }
            val offset = call.query("offset")?.toIntOrNull() ?: 0
            // The page size is fixed at 20 and no limit parameter is read. news_count below counts
            // over all of the discover's comments, not just this page.
            val limit = 20
            d.ok(JsonObject().apply {
                add("comments", JsonArray().apply {
                    all.drop(offset).take(limit).forEach { add(commentJson(it, call.session!!.userId)) }
                })
                add("meta", JsonObject().apply {
                    add("pagination", JsonObject().apply {
                        addProperty("limit", limit)
                        addProperty("offset", offset)
                        addProperty("total_count", all.size)
                    })
                    addProperty("news_count", all.count { commentJson(it, call.session!!.userId).get("is_new").asInt == 1 })
                })
            })
        },
        // {text, parent_id?} -> the new comment's id; error 2016 for an empty text.
        StubDispatcher.Route("POST", "discovers/{id}/comments", true) { call ->
            val id = call.pathParams.getValue("id").toInt()
            val text = call.string("text")?.trim().orEmpty()
            if (text.isEmpty()) return@Route d.error(2016, "The comment is empty")
            if (discovers().none { it.get("id").asInt == id }) return@Route d.error(404, "No such discover")
            val newId = (comments().maxOfOrNull { it.get("id").asInt } ?: 0) + 1
            data().getAsJsonArray("comments").add(JsonObject().apply {
                addProperty("id", newId)
                addProperty("discover_id", id)
                addProperty("text", text)
                // send_time is the stub's own clock, in whole seconds.
                addProperty("send_time", System.currentTimeMillis() / 1000)
                addProperty("user_id", call.session!!.userId)
                add("parent_id", call.int("parent_id")?.let { JsonPrimitive(it) } ?: JsonNull.INSTANCE)
                addProperty("is_new", 1)
            })
            d.ok(JsonPrimitive(newId))
        },
        StubDispatcher.Route("POST", "discovers/{id}/comments/clear-is-new", true) { call ->
            commentsSeenBy(call.session!!.userId).addAll(ids(call, "comments"))
            d.ok(JsonPrimitive(1))
        },
    )
}
