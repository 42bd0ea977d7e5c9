/*
 * Stand-in for the learning platform's server (not the platform itself): the tasks paths, and the
 * server time and file upload they use. Categories, tasks with their fields and earlier answers
 * come from data/tasks.json; the answers, uploads and "new" marks the app sends are kept in memory,
 * so later reads show them (an uploaded file is served back at files/tasks/{token}). A field's
 * "pattern" (a regular expression) is what its validation and the answer check test a text value
 * against.
 */
package com.elberex.stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.MockResponse

/**
 * The ids of [kind] ("tasks" opened, "task_answers" whose changed status was read) that [userId]
 * has seen, kept in the tasks data under "seen" by user id, where is-new/count reads them too.
 */
fun tasksSeen(store: StubStore, kind: String, userId: Int): JsonArray {
    val data = store.file("tasks").asJsonObject
    val seen = data.getAsJsonObject("seen") ?: JsonObject().also { data.add("seen", it) }
    val own = seen.getAsJsonObject("$userId") ?: JsonObject().also { seen.add("$userId", it) }
    return own.getAsJsonArray(kind) ?: JsonArray().also { own.add(kind, it) }
}

fun tasksRoutes(d: StubDispatcher, store: StubStore): List<StubDispatcher.Route> {
    fun data() = store.file("tasks").asJsonObject
    fun tasks() = data().getAsJsonArray("tasks").map { it.asJsonObject }
    fun answers() = data().getAsJsonArray("answers").map { it.asJsonObject }
    fun task(id: Int) = tasks().firstOrNull { it.get("id").asInt == id }
    fun now() = System.currentTimeMillis() / 1000

    val uploads = mutableMapOf<String, ByteArray>()
    fun seenTasksOf(userId: Int) = tasksSeen(store, "tasks", userId)
    fun seenStatusesOf(userId: Int) = tasksSeen(store, "task_answers", userId)

    fun ids(call: StubDispatcher.Call, key: String): List<Int> =
        call.body.getAsJsonArray(key)?.map { it.asInt }.orEmpty()

    fun answersOf(userId: Int, taskId: Int) = answers().filter {
        it.get("user_id").asInt == userId && it.get("task_id").asInt == taskId
    }

    // A task as the user sees it: "new" until opened, with the user's answer count and limit.
    fun taskFor(item: JsonObject, userId: Int) = item.deepCopy().apply {
        val id = item.get("id").asInt
        if (JsonPrimitive(id) in seenTasksOf(userId)) addProperty("is_new", 0)
        val count = answersOf(userId, id).size
        addProperty("answers_count", count)
        val limit = item.get("answers_limit")?.asInt ?: 0
        addProperty("is_answers_limit_reached", if (limit in 1..count) 1 else 0)
        getAsJsonArray("fields")?.forEach { it.asJsonObject.remove("pattern") }
    }

    fun pagination(total: Int, page: Int, perPage: Int) = JsonObject().apply {
        addProperty("total_count", total)
        addProperty("pages_count", if (total == 0) 0 else (total + perPage - 1) / perPage)
        addProperty("current_page", page)
        addProperty("per_page", perPage)
    }

    fun <T> pageOf(items: List<T>, call: StubDispatcher.Call): Triple<List<T>, Int, Int> {
        val page = call.query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val perPage = call.query("per-page")?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        return Triple(items.drop((page - 1) * perPage).take(perPage), page, perPage)
    }

    fun array(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

    fun valueRejected(field: JsonObject, value: String?): Boolean {
        val pattern = field.get("pattern")?.takeUnless { it.isJsonNull }?.asString
        if (value.isNullOrEmpty()) return field.get("is_required")?.asInt == 1
        return pattern != null && !Regex(pattern).matches(value)
    }

    // The platform's error envelope with a log, which d.error does not carry.
    val gson = GsonBuilder().serializeNulls().create()
    fun errorWithLog(code: Int, message: String, log: JsonElement) = MockResponse()
        .setResponseCode(200)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(JsonObject().apply {
            add("success", JsonNull.INSTANCE)
            add("error", JsonObject().apply {
                addProperty("code", code)
                addProperty("message", message)
                // the app's Gson reads the error's log as the list error_log (field errorLog)
                add("error_log", JsonArray().apply { add(log) })
            })
        }))

    fun answerRow(answer: JsonObject, userId: Int) = JsonObject().apply {
        val id = answer.get("id").asInt
        val task = task(answer.get("task_id").asInt)!!
        addProperty("id", id)
        addProperty("status", answer.get("status").asString)
        addProperty("created_at", answer.get("created_at").asLong)
        addProperty("has_comment", answer.get("has_comment")?.asInt ?: 0)
        addProperty("has_status_changed",
            if (JsonPrimitive(id) in seenStatusesOf(userId)) 0 else answer.get("has_status_changed")?.asInt ?: 0)
        add("task", JsonObject().apply {
            addProperty("id", task.get("id").asInt)
            addProperty("category_id", task.get("category_id").asInt)
            addProperty("name", task.get("name").asString)
        })
    }

    fun answerDetails(answer: JsonObject, userId: Int) = JsonObject().apply {
        val task = task(answer.get("task_id").asInt)!!
        addProperty("id", answer.get("id").asInt)
        addProperty("status", answer.get("status").asString)
        addProperty("created_at", answer.get("created_at").asLong)
        addProperty("review_date", answer.get("review_date")?.takeUnless { it.isJsonNull }?.asLong ?: 0L)
        add("comment", answer.get("comment") ?: JsonNull.INSTANCE)
        add("reviewer", answer.get("reviewer") ?: JsonNull.INSTANCE)
        add("task", taskFor(task, userId))
        val values = answer.getAsJsonArray("values").map { it.asJsonObject }
        val comments = answer.getAsJsonArray("reviewer_comments")?.map { it.asJsonObject }.orEmpty()
        add("fields", array(task.getAsJsonArray("fields").map { it.asJsonObject }.map { field ->
            val fieldId = field.get("id").asInt
            val value = values.firstOrNull { it.get("id").asInt == fieldId }
            JsonObject().apply {
                addProperty("id", fieldId)
                addProperty("type", field.get("type").asString)
                addProperty("name", field.get("name").asString)
                add("value", value?.get("value") ?: JsonNull.INSTANCE)
                add("file_size", value?.get("file_size") ?: JsonNull.INSTANCE)
                add("options", field.get("options"))
                add("option_ids", value?.get("option_ids") ?: JsonNull.INSTANCE)
                add("is_multiple_choice_allowed", field.get("is_multiple_choice_allowed"))
                add("comment", value?.get("comment") ?: JsonNull.INSTANCE)
                add("reviewer_comments", array(comments.filter { it.get("field_id")?.asInt == fieldId }))
            }
        }))
    }

    return listOf(
        StubDispatcher.Route("GET", "time", true) { d.ok(JsonObject().apply { addProperty("timestamp", now()) }) },
        // Categories of the type asked for; only tasks' categories are kept here.
        StubDispatcher.Route("POST", "categories", true) { call ->
            val all = if (call.string("type") == "task") data().getAsJsonArray("categories").toList() else emptyList()
            val (items, page, perPage) = pageOf(all, call)
            d.ok(JsonObject().apply {
                add("categories", array(items))
                add("meta", JsonObject().apply { add("pagination", pagination(all.size, page, perPage)) })
            })
        },
        // {categories: [ids]}: the tasks of those categories, page by page.
        StubDispatcher.Route("POST", "tasks", true) { call ->
            val userId = call.session!!.userId
            val categories = ids(call, "categories")
            val all = tasks().filter { categories.isEmpty() || it.get("category_id").asInt in categories }
                .map { taskFor(it, userId) }
            val (items, page, perPage) = pageOf(all, call)
            d.ok(JsonObject().apply {
                add("tasks", array(items))
                add("meta", JsonObject().apply {
                    addProperty("has_new", if (all.any { it.get("is_new").asInt == 1 }) 1 else 0)
                    add("pagination", pagination(all.size, page, perPage))
                })
            })
        },
        StubDispatcher.Route("GET", "tasks/{id}", true) { call ->
            val item = task(call.pathParams.getValue("id").toIntOrNull() ?: 0)
                ?: return@Route d.error(19001, "The task is not available")
            d.ok(JsonObject().apply { add("task", taskFor(item, call.session!!.userId)) })
        },
        StubDispatcher.Route("POST", "tasks/clear-is-new", true) { call ->
            ids(call, "tasks").forEach { seenTasksOf(call.session!!.userId).add(it) }
            d.ok(JsonPrimitive(1))
        },
        // {value, comment}: 1 when the value fits the field; error 19002 for an unknown field.
        StubDispatcher.Route("POST", "tasks/{taskId}/answers/{fieldId}/validate", true) { call ->
            val item = task(call.pathParams.getValue("taskId").toIntOrNull() ?: 0)
                ?: return@Route d.error(19001, "The task is not available")
            val fieldId = call.pathParams.getValue("fieldId").toIntOrNull()
            val field = item.getAsJsonArray("fields").map { it.asJsonObject }.firstOrNull { it.get("id").asInt == fieldId }
                ?: return@Route d.error(19002, "The field is not available")
            if (valueRejected(field, call.string("value"))) d.error(1006, "The value does not fit the field")
            else d.ok(JsonPrimitive(1))
        },
        // {start_time, start_geolocation, send_geolocation, answers: [{id, value, option_ids, comment,
        // file_size, time, geolocation}]}: keeps the answer; rejected fields come back under log.answers.
        StubDispatcher.Route("POST", "tasks/{taskId}/answers", true) { call ->
            val userId = call.session!!.userId
            val item = task(call.pathParams.getValue("taskId").toIntOrNull() ?: 0)
                ?: return@Route d.error(19001, "The task is not available")
            if (taskFor(item, userId).get("is_answers_limit_reached").asInt == 1) {
                return@Route d.error(19009, "The answer limit is reached")
            }
            val sent = call.body.getAsJsonArray("answers")?.map { it.asJsonObject }.orEmpty()
            val rejected = item.getAsJsonArray("fields").map { it.asJsonObject }.filter { field ->
                val answer = sent.firstOrNull { it.get("id").asInt == field.get("id").asInt }
                val value = answer?.get("value")?.takeUnless { it.isJsonNull }?.asString
                val chosen = answer?.getAsJsonArray("option_ids")?.size() ?: 0
                if (field.get("type").asString == "multiple_choice") field.get("is_required").asInt == 1 && chosen == 0
                else valueRejected(field, value)
            }
            if (rejected.isNotEmpty()) {
                return@Route errorWithLog(1006, "Some answers are not valid", JsonObject().apply {
                    add("answers", array(rejected.map { JsonObject().apply { addProperty("id", it.get("id").asInt) } }))
                })
            }
            data().getAsJsonArray("answers").add(JsonObject().apply {
                addProperty("id", (answers().maxOfOrNull { it.get("id").asInt } ?: 0) + 1)
                addProperty("user_id", userId)
                addProperty("task_id", item.get("id").asInt)
                addProperty("status", if (item.get("is_check_required").asInt == 1) "checking" else "completed")
                addProperty("created_at", now())
                add("review_date", JsonNull.INSTANCE)
                add("comment", JsonNull.INSTANCE)
                addProperty("has_comment", 0)
                addProperty("has_status_changed", 0)
                add("reviewer", JsonNull.INSTANCE)
                add("values", array(sent))
                add("reviewer_comments", JsonArray())
                add("start_time", call.body.get("start_time") ?: JsonNull.INSTANCE)
            })
            seenTasksOf(userId).add(item.get("id").asInt)
            d.ok(JsonObject().apply { add("task", taskFor(item, userId)) })
        },
        // {categories: [ids]}: the user's answers, newest first, page by page.
        StubDispatcher.Route("POST", "tasks/answers", true) { call ->
            val userId = call.session!!.userId
            val categories = ids(call, "categories")
            val all = answers().filter { it.get("user_id").asInt == userId }
                .filter { categories.isEmpty() || task(it.get("task_id").asInt)?.get("category_id")?.asInt in categories }
                .sortedByDescending { it.get("created_at").asLong }
                .map { answerRow(it, userId) }
            val (items, page, perPage) = pageOf(all, call)
            d.ok(JsonObject().apply {
                add("answers", array(items))
                add("meta", JsonObject().apply {
                    addProperty("has_changed_statuses", if (all.any { it.get("has_status_changed").asInt == 1 }) 1 else 0)
                    add("pagination", pagination(all.size, page, perPage))
                })
            })
        },
        StubDispatcher.Route("GET", "tasks/answers/{answerId}", true) { call ->
            val userId = call.session!!.userId
            val answer = answers().firstOrNull {
                it.get("id").asInt == call.pathParams.getValue("answerId").toIntOrNull() && it.get("user_id").asInt == userId
            } ?: return@Route d.error(19001, "The answer is not available")
            d.ok(JsonObject().apply { add("answer", answerDetails(answer, userId)) })
        },
        StubDispatcher.Route("POST", "tasks/answers/statuses/clear-is-new", true) { call ->
            ids(call, "task_answers").forEach { seenStatusesOf(call.session!!.userId).add(it) }
            d.ok(JsonPrimitive(1))
        },
        // Multipart file + owner_id: keeps the file (listed in the data's "uploads") and answers a
        // token and the file's address on this server.
        StubDispatcher.Route("POST", "file/upload", true) { call ->
            val parts = call.parts() ?: return@Route d.error(1006, "No file")
            val bytes = parts.lastOrNull { it.name == "file" }?.bytes ?: return@Route d.error(1006, "No file")
            val owner = parts.lastOrNull { it.name == "owner_id" }?.bytes?.decodeToString()
            val token = "file-" + (uploads.size + 1)
            uploads[token] = bytes
            val url = "http://${call.request.getHeader("Host")}/files/tasks/$token"
            (data().getAsJsonArray("uploads") ?: JsonArray().also { data().add("uploads", it) }).add(JsonObject().apply {
                addProperty("token", token)
                addProperty("owner_id", owner?.toIntOrNull())
                addProperty("size", bytes.size)
                addProperty("url", url)
            })
            d.ok(JsonObject().apply {
                addProperty("token", token)
                addProperty("url", url)
            })
        },
        StubDispatcher.Route("GET", "files/tasks/{token}", false) { call ->
            val bytes = uploads[call.pathParams.getValue("token")] ?: return@Route d.error(404, "No such file", 404)
            MockResponse().setResponseCode(200).setHeader("Content-Type", "application/octet-stream")
                .setBody(okio.Buffer().write(bytes))
        },
    )
}
