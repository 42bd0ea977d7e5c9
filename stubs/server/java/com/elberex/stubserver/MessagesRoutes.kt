/*
 * Stand-in server paths of the messages module (not the platform's code): likes and comments of
 * the admin messages (the messages themselves are those of data/core_screens.json, listed by
 * CoreScreensRoutes), the support form, and the news feed of data/messages.json. What the app
 * sends is kept in that data, so later reads show it.
 *
 * | Method | Path                                  | Returns (success)                                 |
 * |--------|---------------------------------------|---------------------------------------------------|
 * | POST   | messages/clear-is-new                 | 1; every message is no longer new                 |
 * | POST   | messages/{id}/like, messages/{id}/unlike | {message} with is_liked and count_likes changed |
 * | GET    | messages/{id}/comments?offset         | {comments, meta: {pagination, news_count}}        |
 * | POST   | messages/{id}/add-comment             | the new comment's id; {text, parent_id?}          |
 * | POST   | messages/{id}/comments/clear-is-new   | 1; {comments: [ids]} are no longer new             |
 * | POST   | feedback                              | 1; {subject, body, info} kept                      |
 * | GET    | news/?page&per_page                   | {news, meta: {total_count, pages_count, ...}}      |
 * | POST   | news/                                 | the new post (owner: the user; an id that no post  |
 * |        |                                       | had before); its survey's answers get ids; a       |
 * |        |                                       | blank survey (no question, no answer text) is kept |
 * |        |                                       | as none                                            |
 * | GET    | news/item/{id}                        | the post                                           |
 * | POST   | news/item/{id}                        | the post with the body sent (survey as news/)      |
 * | GET    | news/item/{id}/remove                 | the id; the post is gone                           |
 * | POST   | news/like                             | 1; [ids] have their like toggled                   |
 * | POST   | news/not_new                          | 1; [ids] are no longer new                         |
 * | POST   | news/item/{id}/survey                 | the post with [answer ids] chosen                  |
 * | GET    | news/item/{id}/comments?page&per_page | {comments (oldest first), meta}                    |
 * | POST   | news/item/{id}/comments               | the new comment; {message}                         |
 * | POST   | news/images, news/files               | {url, size} of the part "file", served back at     |
 * |        |                                       | files/news/{n}/{its file name}                     |
 *
 * The seed's pictures have relative urls (files/news/{name}.png, a stand-in picture of one pixel);
 * the posts are answered with them absolute, on this server.
 */
package com.elberex.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.util.Base64
import okhttp3.mockwebserver.MockResponse

/** The seed's pictures: a PNG of one pixel. */
private const val PICTURE = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="

/**
 * Builds the messages and news routes over two shared JSON documents from the store, which the
 * handlers change in place. Admin messages live in the core_screens document; news, comments and
 * support feedback live in the messages document. Two values are kept in this function's closure
 * for as long as the route list exists. The first is the list of uploaded bytes, whose 1-based
 * position is the number in a file's url. The second is lastPostId, which is raised to at least
 * the largest post id (700 when there are no posts) before each increment. Posts are answered
 * through withUrls, as copies whose relative image and file urls are made absolute.
 */
fun messagesRoutes(d: StubDispatcher, store: StubStore): List<StubDispatcher.Route> {

    fun data(): JsonObject = store.file("messages").asJsonObject
    fun adminMessages(): List<JsonObject> = store.file("core_screens").asJsonObject.getAsJsonArray("messages").map { it.asJsonObject }
    fun news(): JsonArray = data().getAsJsonArray("news")
    fun now() = System.currentTimeMillis() / 1000
    val uploads = mutableListOf<ByteArray>()
    // The last post id given: a deleted post's id is not given again.
    var lastPostId = 0

    fun arrayBody(call: StubDispatcher.Call): List<Int> = try {
        JsonParser.parseString(call.request.body.clone().readUtf8()).asJsonArray.map { it.asInt }
    } catch (e: Exception) {
        emptyList()
    }

    fun userName(call: StubDispatcher.Call): String = store.user(call.session!!.userId)?.let { store.profile(it) }
        ?.let { "${it.get("firstname")?.asString.orEmpty()} ${it.get("lastname")?.asString.orEmpty()}".trim() }.orEmpty()

    fun post(call: StubDispatcher.Call): JsonObject? {
        val id = call.pathParams["id"]?.toIntOrNull()
        return news().map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id }
    }

    fun like(call: StubDispatcher.Call, liked: Boolean): MockResponse {
        val id = call.pathParams["id"]?.toIntOrNull()
        val message = adminMessages().firstOrNull { it.get("id").asInt == id } ?: return d.error(4040, "No such message", 404)
        if ((message.get("is_liked").asInt == 1) != liked) {
            message.addProperty("is_liked", if (liked) 1 else 0)
            message.addProperty("count_likes", message.get("count_likes").asInt + if (liked) 1 else -1)
        }
        return d.ok(JsonObject().apply { add("message", message.deepCopy()) })
    }

    fun withUrls(item: JsonObject, call: StubDispatcher.Call): JsonObject = item.deepCopy().apply {
        val body = getAsJsonObject("body")
        listOf("images", "files").mapNotNull { body?.get(it)?.takeIf { list -> list.isJsonArray }?.asJsonArray }.flatten().forEach {
            val file = it.asJsonObject
            val url = file.get("url").asString
            if (!url.startsWith("http")) {
                file.addProperty("url", call.request.requestUrl!!.newBuilder().encodedPath("/$url").query(null).build().toString())
            }
        }
    }

    /**
     * The post's body as sent, its survey null when blank (no question, no answer with a text): the
     * edit screen sends a blank survey with every post.
     */
    fun postBody(call: StubDispatcher.Call): JsonObject = call.body.deepCopy().apply {
        val survey = get("survey")?.takeIf { it.isJsonObject }?.asJsonObject ?: return@apply
        val question = survey.get("question")?.takeUnless { it.isJsonNull }?.asString.orEmpty()
        val answers = survey.getAsJsonArray("answers")?.map { it.asJsonObject.get("text")?.takeUnless { t -> t.isJsonNull }?.asString.orEmpty() }.orEmpty()
        if (question.isBlank() && answers.all { it.isBlank() }) add("survey", null)
        else {
            // The app sends new answers with id 0: each gets the next id after all the data's answers.
            var lastId = news().mapNotNull { it.asJsonObject.getAsJsonObject("body")?.get("survey")?.takeIf { s -> s.isJsonObject }?.asJsonObject }
                .flatMap { it.getAsJsonArray("answers") }.maxOfOrNull { it.asJsonObject.get("id").asInt } ?: 0
            survey.getAsJsonArray("answers")?.forEach { if ((it.asJsonObject.get("id")?.asInt ?: 0) == 0) it.asJsonObject.addProperty("id", ++lastId) }
        }
    }

    fun upload(call: StubDispatcher.Call): MockResponse {
        val file = call.parts()?.lastOrNull { it.name == "file" } ?: return d.error(1006, "No file")
        val bytes = file.bytes
        uploads.add(bytes)
        val url = call.request.requestUrl!!.newBuilder().encodedPath("/files/news/${uploads.size}").addPathSegment(file.fileName.orEmpty())
            .query(null).build().toString()
        return d.ok(JsonObject().apply {
            addProperty("url", url)
            addProperty("size", bytes.size)
        })
    }

    return listOf(
        StubDispatcher.Route("POST", "messages/clear-is-new", true) {
            adminMessages().forEach { it.addProperty("is_new", 0) }
            d.ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("POST", "messages/{id}/like", true) { call -> like(call, true) },
        StubDispatcher.Route("POST", "messages/{id}/unlike", true) { call -> like(call, false) },
        StubDispatcher.Route("GET", "messages/{id}/comments", true) { call ->
            val id = call.pathParams["id"]?.toIntOrNull()
            val all = data().getAsJsonArray("message_comments").map { it.asJsonObject }.filter { it.get("message_id").asInt == id }
            val offset = call.query("offset")?.toIntOrNull() ?: 0
            d.ok(JsonObject().apply {
                add("comments", JsonArray().apply { all.drop(offset).forEach { add(it) } })
                add("meta", JsonObject().apply {
                    add("pagination", JsonObject().apply {
                        addProperty("limit", 20)
                        addProperty("offset", offset)
                        addProperty("total_count", all.size)
                    })
                    addProperty("news_count", all.count { it.get("is_new").asInt == 1 })
                })
            })
        },
        StubDispatcher.Route("POST", "messages/{id}/add-comment", true) { call ->
            val text = call.string("text")?.takeIf { it.isNotBlank() } ?: return@Route d.error(2016, "The comment is empty")
            val messageId = call.pathParams["id"]?.toIntOrNull() ?: 0
            val comments = data().getAsJsonArray("message_comments")
            val id = 900 + comments.size() + 1
            comments.add(JsonObject().apply {
                addProperty("id", id)
                addProperty("message_id", messageId)
                addProperty("text", text)
                addProperty("send_time", now())
                add("user", JsonObject().apply {
                    addProperty("id", call.session!!.userId)
                    addProperty("type", "user")
                    addProperty("name", userName(call))
                })
                add("parent_comment", call.int("parent_id")?.let { parentId ->
                    comments.map { it.asJsonObject }.firstOrNull { it.get("id").asInt == parentId }?.let { parent ->
                        JsonObject().apply {
                            addProperty("id", parentId)
                            addProperty("type", "user")
                            add("username", parent.getAsJsonObject("user")?.get("name"))
                            add("text", parent.get("text"))
                        }
                    }
                })
                addProperty("is_new", 0)
            })
            adminMessages().firstOrNull { it.get("id").asInt == messageId }?.let {
                it.addProperty("count_comments", it.get("count_comments").asInt + 1)
                it.addProperty("is_commented", 1)
            }
            d.ok(JsonPrimitive(id))
        },
        StubDispatcher.Route("POST", "messages/{id}/comments/clear-is-new", true) { call ->
            val cleared = call.body.getAsJsonArray("comments")?.map { it.asInt }.orEmpty()
            data().getAsJsonArray("message_comments").forEach { c ->
                if (c.asJsonObject.get("id").asInt in cleared) c.asJsonObject.addProperty("is_new", 0)
            }
            d.ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("POST", "feedback", true) { call ->
            if (call.string("body").isNullOrBlank()) return@Route d.error(1006, "The message is empty")
            data().getAsJsonArray("feedback").add(call.body.deepCopy().apply { addProperty("user_id", call.session!!.userId) })
            d.ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("GET", "news", true) { call ->
            val page = call.query("page")?.toIntOrNull() ?: 1
            val perPage = call.query("per_page")?.toIntOrNull() ?: 20
            val all = news().map { it.asJsonObject }.sortedByDescending { it.get("created_at").asLong }
            d.ok(JsonObject().apply {
                add("news", JsonArray().apply { all.drop((page - 1) * perPage).take(perPage).forEach { add(withUrls(it, call)) } })
                add("meta", JsonObject().apply {
                    addProperty("total_count", all.size)
                    addProperty("pages_count", maxOf(1, (all.size + perPage - 1) / perPage))
                    addProperty("current_page", page)
                    addProperty("per_page", perPage)
                })
            })
        },
        StubDispatcher.Route("POST", "news", true) { call ->
            lastPostId = maxOf(lastPostId, news().maxOfOrNull { it.asJsonObject.get("id").asInt } ?: 700)
            val id = ++lastPostId
            val item = JsonObject().apply {
                addProperty("id", id)
                addProperty("created_at", now())
                add("updated_at", null)
                add("edited_at", null)
                add("owner", JsonObject().apply {
                    addProperty("id", call.session!!.userId)
                    addProperty("name", userName(call))
                })
                addProperty("is_new", false)
                add("body", postBody(call))
                addProperty("views", 0)
                addProperty("likes", 0)
                addProperty("is_liked", false)
                addProperty("comments", 0)
                addProperty("new_comments", 0)
            }
            news().add(item)
            d.ok(item)
        },
        StubDispatcher.Route("GET", "news/item/{id}", true) { call ->
            post(call)?.let { d.ok(withUrls(it, call)) } ?: d.error(4040, "No such post", 404)
        },
        StubDispatcher.Route("POST", "news/item/{id}", true) { call ->
            // A post removed meanwhile: the refusal comes in the bean (status 200), as the stand-in's other refusals do.
            val item = post(call) ?: return@Route d.error(4040, "No such post")
            item.add("body", postBody(call))
            item.addProperty("edited_at", now())
            item.addProperty("updated_at", now())
            d.ok(withUrls(item, call))
        },
        StubDispatcher.Route("GET", "news/item/{id}/remove", true) { call ->
            val item = post(call) ?: return@Route d.error(4040, "No such post", 404)
            news().remove(item)
            d.ok(item.get("id"))
        },
        StubDispatcher.Route("POST", "news/like", true) { call ->
            val ids = arrayBody(call)
            news().map { it.asJsonObject }.filter { it.get("id").asInt in ids }.forEach {
                val liked = !it.get("is_liked").asBoolean
                it.addProperty("is_liked", liked)
                it.addProperty("likes", it.get("likes").asInt + if (liked) 1 else -1)
            }
            d.ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("POST", "news/not_new", true) { call ->
            val ids = arrayBody(call)
            news().map { it.asJsonObject }.filter { it.get("id").asInt in ids }.forEach { it.addProperty("is_new", false) }
            d.ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("POST", "news/item/{id}/survey", true) { call ->
            val item = post(call) ?: return@Route d.error(4040, "No such post", 404)
            val chosen = arrayBody(call)
            item.getAsJsonObject("body").getAsJsonObject("survey")?.getAsJsonArray("answers")?.forEach {
                val answer = it.asJsonObject
                if (answer.get("id").asInt in chosen && !answer.get("is_chosen").asBoolean) {
                    answer.addProperty("is_chosen", true)
                    answer.addProperty("count", answer.get("count").asInt + 1)
                }
            }
            d.ok(item)
        },
        StubDispatcher.Route("GET", "news/item/{id}/comments", true) { call ->
            val id = call.pathParams["id"]?.toIntOrNull()
            val page = maxOf(1, call.query("page")?.toIntOrNull() ?: 1)
            val perPage = call.query("per_page")?.toIntOrNull() ?: 20
            val all = data().getAsJsonArray("news_comments").map { it.asJsonObject }.filter { it.get("news_id").asInt == id }
            d.ok(JsonObject().apply {
                add("comments", JsonArray().apply { all.drop((page - 1) * perPage).take(perPage).forEach { add(it) } })
                add("meta", JsonObject().apply {
                    addProperty("total_count", all.size)
                    addProperty("pages_count", maxOf(1, (all.size + perPage - 1) / perPage))
                    addProperty("current_page", page)
                    addProperty("per_page", perPage)
                })
            })
        },
        StubDispatcher.Route("POST", "news/item/{id}/comments", true) { call ->
            val item = post(call) ?: return@Route d.error(4040, "No such post", 404)
            val text = call.string("message")?.takeIf { it.isNotBlank() } ?: return@Route d.error(2016, "The comment is empty")
            val comments = data().getAsJsonArray("news_comments")
            val comment = JsonObject().apply {
                addProperty("id", 800 + comments.size() + 1)
                add("news_id", item.get("id"))
                add("body", JsonObject().apply { addProperty("message", text) })
                add("owner", JsonObject().apply {
                    addProperty("id", call.session!!.userId)
                    addProperty("name", userName(call))
                })
                addProperty("created_at", now())
            }
            comments.add(comment)
            item.addProperty("comments", item.get("comments").asInt + 1)
            d.ok(comment)
        },
        StubDispatcher.Route("POST", "news/images", true, ::upload),
        StubDispatcher.Route("POST", "news/files", true, ::upload),
        StubDispatcher.Route("GET", "files/news/{name}", false) { call ->
            if (!call.pathParams["name"].orEmpty().endsWith(".png")) return@Route d.error(4040, "No such file", 404)
            MockResponse().setResponseCode(200).setBody(okio.Buffer().write(Base64.getDecoder().decode(PICTURE)))
        },
        StubDispatcher.Route("GET", "files/news/{n}/{name}", false) { call ->
            val bytes = call.pathParams["n"]?.toIntOrNull()?.let { uploads.getOrNull(it - 1) } ?: return@Route d.error(4040, "No such file", 404)
            MockResponse().setResponseCode(200).setBody(okio.Buffer().write(bytes))
        },
    )
}
