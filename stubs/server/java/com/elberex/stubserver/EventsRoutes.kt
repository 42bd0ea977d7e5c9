/*
 * Stand-in for the learning platform's server (not the platform itself): the events paths. Events
 * come from data/events.json, each with its participant limit ("limit", 0 for none) and the ids
 * of its participants; joining, leaving and the "new" marks the app sends are kept in memory, so
 * later reads show them. Errors: 9000 the event is full, 9001 already joined, 9002 registration
 * closed, 9003 not a participant.
 */
package com.elberex.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.MockResponse

fun eventsRoutes(d: StubDispatcher, store: StubStore): List<StubDispatcher.Route> {
    fun events() = store.file("events").asJsonObject.getAsJsonArray("events").map { it.asJsonObject }
    fun event(id: Int?) = events().firstOrNull { it.get("id").asInt == id }
    fun now() = System.currentTimeMillis() / 1000

    val seen = mutableMapOf<Int, MutableSet<Int>>()
    fun seenBy(userId: Int) = seen.getOrPut(userId) { mutableSetOf() }

    fun participants(event: JsonObject): JsonArray = event.getAsJsonArray("participants")
    fun joined(event: JsonObject, userId: Int) = participants(event).any { it.asInt == userId }
    fun full(event: JsonObject): Boolean {
        val limit = event.get("limit")?.asInt ?: 0
        return limit > 0 && participants(event).size() >= limit
    }

    // Status of the user: not requested (0), requested (1) for events whose visit is confirmed by
    // an admin, confirmed (2), or participated (4) once a joined event is over.
    fun userStatus(event: JsonObject, userId: Int): Int = when {
        !joined(event, userId) -> 0
        event.get("without_date").asInt == 0 && event.get("end_date").asLong < now() -> 4
        event.get("confirm_visit").asInt == 1 -> 1
        else -> 2
    }

    // An event as the user sees it; the bookkeeping fields stay on the server. Its PDF's url is
    // kept relative in the seed and answered on this server, which serves it at files/events/{name}.
    fun eventFor(event: JsonObject, userId: Int, call: StubDispatcher.Call) = event.deepCopy().apply {
        get("materials")?.takeIf { it.isJsonObject }?.asJsonObject?.get("pdf")?.takeIf { it.isJsonObject }?.asJsonObject?.let { pdf ->
            val url = pdf.get("url")?.takeUnless { it.isJsonNull }?.asString
            if (url != null && !url.startsWith("http")) {
                pdf.addProperty("url", call.request.requestUrl!!.newBuilder().encodedPath("/$url").query(null).build().toString())
            }
        }
        remove("limit")
        remove("participants")
        remove("zoom")
        addProperty("user_status", userStatus(event, userId))
        addProperty("is_limit_reached", if (full(event)) 1 else 0)
        if (event.get("id").asInt in seenBy(userId)) addProperty("is_new", 0)
    }

    // Filters 1 compulsory, 2 optional (visit type); 3 online, 4 offline, 5 video conference
    // (event type). Within a group any chosen one passes; no choice in a group passes all.
    fun passes(event: JsonObject, filters: List<Int>): Boolean {
        val visits = filters.filter { it in 1..2 }
        val types = filters.filter { it in 3..5 }.map { mapOf(3 to 2, 4 to 1, 5 to 3).getValue(it) }
        return (visits.isEmpty() || event.get("visit_type").asInt in visits) &&
            (types.isEmpty() || event.get("type").asInt in types)
    }

    fun inScope(event: JsonObject, scope: String?, userId: Int) = when (scope) {
        "events" -> event.get("without_date").asInt == 0
        "plans" -> event.get("without_date").asInt == 1
        "my_events" -> joined(event, userId)
        else -> true
    }

    fun list(items: List<JsonObject>, offset: Int, limit: Int, userId: Int, call: StubDispatcher.Call) = JsonObject().apply {
        val shown = items.map { eventFor(it, userId, call) }
        add("events", JsonArray().apply { shown.drop(offset).take(limit).forEach { add(it) } })
        add("meta", JsonObject().apply {
            add("pagination", JsonObject().apply {
                addProperty("limit", limit)
                addProperty("offset", offset)
                addProperty("total_count", items.size)
            })
            addProperty("news_count", shown.count { it.get("is_new").asInt == 1 })
        })
    }

    fun ids(call: StubDispatcher.Call): List<Int> = call.body.getAsJsonArray("events")?.map { it.asInt }.orEmpty()

    return listOf(
        // ?scope=all|events|plans|my_events&filters[]=&offset=&limit=&text_query=; limit 0 answers
        // the counts only.
        StubDispatcher.Route("GET", "events", true) { call ->
            val userId = call.session!!.userId
            val url = call.request.requestUrl!!
            val filters = url.queryParameterValues("filters[]").mapNotNull { it?.toIntOrNull() }
            val text = call.query("text_query")?.trim().orEmpty()
            val items = events()
                .filter { inScope(it, call.query("scope"), userId) && passes(it, filters) }
                .filter { text.isEmpty() || it.get("name").asString.contains(text, ignoreCase = true) }
                .sortedBy { it.get("start_date").asLong }
            d.ok(list(items, call.query("offset")?.toIntOrNull() ?: 0, call.query("limit")?.toIntOrNull() ?: 20, userId, call))
        },
        // {events: [ids]}: those events.
        StubDispatcher.Route("POST", "events", true) { call ->
            val wanted = ids(call)
            val items = events().filter { it.get("id").asInt in wanted }
            d.ok(list(items, 0, items.size, call.session!!.userId, call))
        },
        StubDispatcher.Route("POST", "events/clear-is-new", true) { call ->
            seenBy(call.session!!.userId).addAll(ids(call))
            d.ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("POST", "events/{id}/join", true) { call ->
            val userId = call.session!!.userId
            val event = event(call.pathParams.getValue("id").toIntOrNull()) ?: return@Route d.error(404, "No such event")
            val registerEnd = event.get("register_end_date").asLong
            when {
                joined(event, userId) -> d.error(9001, "You have already joined this event")
                event.get("without_date").asInt == 0 && registerEnd in 1 until now() ->
                    d.error(9002, "Registration is closed")
                full(event) -> d.error(9000, "The event is full")
                else -> {
                    participants(event).add(userId)
                    seenBy(userId).add(event.get("id").asInt)
                    d.ok(JsonObject().apply { add("event", eventFor(event, userId, call)) })
                }
            }
        },
        StubDispatcher.Route("POST", "events/{id}/leave", true) { call ->
            val userId = call.session!!.userId
            val event = event(call.pathParams.getValue("id").toIntOrNull()) ?: return@Route d.error(404, "No such event")
            if (!joined(event, userId)) return@Route d.error(9003, "You do not take part in this event")
            participants(event).remove(JsonPrimitive(userId))
            seenBy(userId).add(event.get("id").asInt)
            d.ok(JsonObject().apply { add("event", eventFor(event, userId, call)) })
        },
        // An event's PDF: a few bytes standing for the document.
        StubDispatcher.Route("GET", "files/events/{name}", false) { call ->
            MockResponse().setResponseCode(200).setHeader("Content-Type", "application/pdf")
                .setBody("stand-in content of " + call.pathParams["name"].orEmpty())
        },
        // The meeting of a video conference event, for its participants.
        StubDispatcher.Route("GET", "events/{id}/zoom/configuration", true) { call ->
            val userId = call.session!!.userId
            val event = event(call.pathParams.getValue("id").toIntOrNull()) ?: return@Route d.error(404, "No such event")
            val zoom = event.getAsJsonObject("zoom") ?: return@Route d.error(9004, "The event has no video conference")
            if (!joined(event, userId)) return@Route d.error(9003, "You do not take part in this event")
            val profile = store.user(userId)?.let { store.profile(it) }
            d.ok(JsonObject().apply {
                add("configuration", JsonObject().apply {
                    addProperty("is_host", if (zoom.get("host_id").asInt == userId) 1 else 0)
                    addProperty("url", zoom.get("url").asString)
                    addProperty("meeting_id", zoom.get("meeting_id").asString)
                    addProperty("user_name", profile?.let { "${it.get("firstname").asString} ${it.get("lastname").asString}" }.orEmpty())
                    addProperty("signature", "")
                    addProperty("user_id", userId.toString())
                    addProperty("password", zoom.get("password").asString)
                    addProperty("user_token", "")
                    addProperty("zoom_access_token", "")
                })
            })
        },
    )
}
