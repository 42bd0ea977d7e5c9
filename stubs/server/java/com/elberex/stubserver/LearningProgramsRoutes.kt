/*
 * Stand-in for the learning platform's server (not the platform itself): the learning programs
 * paths. Programs, materials, tests, longread pages, statistics, reviews and comments come from
 * data/learning_programs.json; what the app sends (statistics, "new"/"checked" marks, reviews,
 * comments) is kept in that data, so later reads show it. File urls in the seed are relative;
 * they are answered absolute, on this server, which serves them at files/lp/{name}.
 */
package com.elberex.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.MockResponse

/**
 * Builds the learning-program routes over one shared JSON document from the store, reading it
 * afresh on every call and changing it in place, so what one request writes is what the next one
 * reads. Most reads select entries with byIds, where an empty id list means all of them, and wrap
 * them with page as a single page; answers that carry file urls are deep copies, whose urls
 * starting with "/" are prefixed with the request's Host. Sent statistics go through
 * keepStatistic: statistic finds the entry or appends a new one, the chosen option ids become id
 * -> 1 objects, attempt rises, and tests are scored by mark.
 */
fun learningProgramsRoutes(d: StubDispatcher, store: StubStore): List<StubDispatcher.Route> {
    fun data() = store.file("learning_programs").asJsonObject
    fun list(name: String): JsonArray = data().getAsJsonArray(name)
    fun now() = System.currentTimeMillis() / 1000

    fun ids(call: StubDispatcher.Call, key: String): List<Int> =
        call.body.getAsJsonArray(key)?.map { it.asInt }.orEmpty()

    // Every id list is answered in one page: the app stops asking once per_page covers the total.
    fun page(key: String, items: List<JsonElement>, call: StubDispatcher.Call) = JsonObject().apply {
        add(key, JsonArray().apply { items.forEach { add(it) } })
        add("meta", JsonObject().apply {
            add("pagination", JsonObject().apply {
                addProperty("total_count", items.size)
                addProperty("pages_count", 1)
                addProperty("current_page", call.query("page")?.toIntOrNull() ?: 1)
                addProperty("per_page", maxOf(items.size, 50))
            })
        })
    }

    // This server at the address the app reached it by.
    fun base(call: StubDispatcher.Call): String = "http://${call.request.getHeader("Host")}/"

    // A copy of the items with the url of each file they hold (at any depth) made absolute.
    fun absolute(items: List<JsonObject>, call: StubDispatcher.Call): List<JsonObject> {
        fun walk(element: JsonElement) {
            when {
                element.isJsonArray -> element.asJsonArray.forEach(::walk)
                element.isJsonObject -> element.asJsonObject.entrySet().toList().forEach { (key, value) ->
                    if (key == "url" && value.isJsonPrimitive && value.asString.startsWith("/")) {
                        element.asJsonObject.addProperty("url", base(call) + value.asString.removePrefix("/"))
                    } else walk(value)
                }
            }
        }
        return items.map { it.deepCopy().also(::walk) }
    }

    // An empty id list asks for all of them.
    fun byIds(name: String, ids: List<Int>, idKey: String = "id") =
        list(name).map { it.asJsonObject }.filter { ids.isEmpty() || it.get(idKey).asInt in ids }

    fun updatedAt(items: List<JsonObject>) = items.map {
        JsonObject().apply {
            addProperty("id", it.get("id").asInt)
            addProperty("updated_at", it.get("updated_at").asLong)
        }
    }

    fun programIdOf(call: StubDispatcher.Call): Int = call.pathParams.getValue("programId").toInt()

    fun feedbackOf(programId: Int) = list("feedback").map { it.asJsonObject }
        .filter { it.get("learning_program_id").asInt == programId }

    fun statistic(id: Int): JsonObject = list("material_statistics").map { it.asJsonObject }
        .firstOrNull { it.get("id").asInt == id }
        ?: JsonObject().apply {
            addProperty("id", id)
            addProperty("status", "none")
            addProperty("attempt", 0)
            addProperty("points", 0)
            addProperty("percent", 0)
            addProperty("is_checked", 0)
            add("user_results", JsonArray())
            add("interactions", JsonArray())
            add("updated_pages", JsonArray())
            addProperty("updated_at", now())
            list("material_statistics").add(this)
        }

    // A test's kept answers marked as the platform marks them, since the app sends the answers
    // only and stores the marks it reads back: a question scores when exactly its right options are
    // chosen, the percent of the points is held against the test's pass mark, a test with an open
    // question waits for a reviewer.
    fun mark(kept: JsonObject) {
        val questions = byIds("questions", listOf(kept.get("id").asInt), "test_id")
        val material = byIds("materials", listOf(kept.get("id").asInt)).firstOrNull() ?: return
        var points = 0
        kept.getAsJsonArray("user_results").forEach { result ->
            val question = questions.firstOrNull { it.get("id").asInt == result.asJsonObject.get("id").asInt } ?: return@forEach
            val right = question.getAsJsonArray("options").map { it.asJsonObject }
                .filter { it.get("correct").asString == "1" }.map { it.get("id").asString }.toSet()
            if (result.asJsonObject.getAsJsonObject("user_answers").keySet() == right) points += question.get("score").asInt
        }
        val percent = points * 100 / maxOf(questions.sumOf { it.get("score").asInt }, 1)
        val barrier = material.getAsJsonObject("custom_settings")?.get("test_barrier")?.asInt ?: 0
        kept.addProperty("points", points)
        kept.addProperty("percent", percent)
        kept.addProperty("status", when {
            questions.any { it.get("question_type").asString == "open-question" } -> "checking"
            percent >= barrier -> "completed"
            else -> "failure"
        })
    }

    // Keeps one statistic the app sends, in the form the app reads back.
    fun keepStatistic(sent: JsonObject): JsonObject {
        val kept = statistic(sent.get("id").asInt)
        for (key in listOf("type", "start_time", "end_time", "duration", "data")) {
            sent.get(key)?.let { kept.add(key, it) }
        }
        sent.getAsJsonArray("user_results")?.let { results ->
            kept.add("user_results", JsonArray().apply {
                results.forEach { result ->
                    val r = result.asJsonObject
                    add(JsonObject().apply {
                        add("id", r.get("id"))
                        add("answer", r.get("answer"))
                        // The app sends the chosen option ids; it reads them back as id -> 1.
                        add("user_answers", JsonObject().apply {
                            r.getAsJsonArray("user_answers")?.forEach { addProperty(it.asString, 1) }
                        })
                    })
                }
            })
            kept.addProperty("attempt", (kept.get("attempt")?.asInt ?: 0) + 1)
            if (sent.get("type")?.asString == "test") mark(kept)
        }
        sent.getAsJsonArray("interactions")?.let { kept.add("interactions", it) }
        sent.getAsJsonArray("updated_pages")?.let { pages ->
            kept.add("updated_pages", JsonArray().apply {
                pages.forEach { page ->
                    add(page.asJsonObject.deepCopy().apply { addProperty("updated_at", now()) })
                }
            })
        }
        kept.addProperty("updated_at", now())
        return kept
    }

    fun comment(call: StubDispatcher.Call, id: Int, parentId: Int?, text: String) = JsonObject().apply {
        val user = store.user(call.session!!.userId)?.let { store.profile(it) }
        addProperty("id", id)
        addProperty("entity_id", call.pathParams.getValue("entity_id").toInt())
        addProperty("parent_id", parentId)
        addProperty("text", text)
        addProperty("user_id", call.session.userId)
        addProperty("user_name", user?.let { "${it.get("firstname").asString} ${it.get("lastname").asString}" } ?: "")
        add("image", JsonObject())
        addProperty("created_at", now())
        addProperty("is_new", 0)
        add("answers", JsonArray())
    }

    fun ok(element: JsonElement): MockResponse = d.ok(element)

    // A search hit of the grouped search: a program, or a material with the program it is in.
    fun hit(item: JsonObject, type: String, program: JsonObject?) = JsonObject().apply {
        addProperty("id", item.get("id").asInt)
        addProperty("type", type)
        addProperty("name", item.get("name").asString)
        add("image", null)
        addProperty("module_id", data().get("module_id").asInt)
        addProperty("module_name", program?.get("module_name")?.asString)
        add("additional_data", JsonObject().apply {
            addProperty("status", "none")
            addProperty("is_new", 0)
            addProperty("is_favorite", 0)
            addProperty("availability", 1)
            program?.let {
                addProperty("learning_program_id", it.get("id").asInt)
                addProperty("learning_program_name", it.get("name").asString)
            }
        })
    }

    fun group(type: String, items: List<JsonObject>) = JsonObject().apply {
        addProperty("type", type)
        addProperty("module_id", data().get("module_id").asInt)
        addProperty("count", items.size)
        add("items", JsonArray().apply { items.forEach { add(it) } })
    }

    return listOf(
        // The search across the modules, grouped by type: the programs and materials whose name
        // holds the query.
        StubDispatcher.Route("GET", "search-grouped", true) { call ->
            val query = call.query("search").orEmpty()
            fun matches(item: JsonObject) = item.get("name").asString.contains(query, ignoreCase = true)
            val programs = list("programs").map { it.asJsonObject }
            val materials = programs.flatMap { program ->
                program.getAsJsonArray("sections").flatMap { it.asJsonObject.getAsJsonArray("materials") }
                    .map { it.asJsonObject }.filter(::matches).map { hit(it, "material", program) }
            }
            val groups = listOf(
                group("learning_program", programs.filter(::matches).map { hit(it, "learning_program", null) }),
                group("material", materials),
            ).filter { it.get("count").asInt > 0 }
            ok(JsonObject().apply {
                add("data", JsonArray().apply { groups.forEach { add(it) } })
                add("meta", JsonObject())
            })
        },
        StubDispatcher.Route("POST", "learning-programs", true) { call ->
            ok(page("learning_programs", absolute(byIds("programs", ids(call, "learning_programs")), call), call))
        },
        StubDispatcher.Route("POST", "learning-programs/stat", true) { call ->
            ok(page("learning_programs", byIds("program_statistics", ids(call, "learning_programs")), call))
        },
        StubDispatcher.Route("GET", "learning-programs/updates", true) { call ->
            ok(page("learning_programs", updatedAt(byIds("programs", emptyList())), call))
        },
        StubDispatcher.Route("GET", "learning-programs/stat/updates", true) { call ->
            ok(page("learning_programs", updatedAt(byIds("program_statistics", emptyList())), call))
        },
        StubDispatcher.Route("POST", "learning-programs/stat/clear-is-new", true) { call ->
            val cleared = ids(call, "learning_programs")
            byIds("program_statistics", cleared).forEach {
                it.addProperty("is_new", 0)
                it.addProperty("updated_at", now())
            }
            ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("GET", "materials", true) { call ->
            ok(page("materials", absolute(byIds("materials", emptyList()), call), call))
        },
        StubDispatcher.Route("POST", "materials", true) { call ->
            ok(page("materials", absolute(byIds("materials", ids(call, "materials")), call), call))
        },
        StubDispatcher.Route("GET", "materials/updates", true) { call ->
            ok(page("materials", updatedAt(byIds("materials", emptyList())), call))
        },
        StubDispatcher.Route("POST", "materials/updates", true) { call ->
            ok(page("materials", updatedAt(byIds("materials", ids(call, "materials"))), call))
        },
        StubDispatcher.Route("GET", "materials/stat/updates", true) { call ->
            ok(page("materials", updatedAt(byIds("material_statistics", emptyList())), call))
        },
        StubDispatcher.Route("POST", "materials/stat", true) { call ->
            ok(page("materials", byIds("material_statistics", ids(call, "materials")), call))
        },
        StubDispatcher.Route("POST", "materials/stat/update", true) { call ->
            val kept = call.body.getAsJsonArray("materials")?.map { keepStatistic(it.asJsonObject) }.orEmpty()
            ok(page("materials", kept.distinctBy { it.get("id").asInt }, call))
        },
        StubDispatcher.Route("POST", "materials/stat/clear-is-checked", true) { call ->
            ids(call, "materials").forEach {
                statistic(it).addProperty("is_checked", 0)
                statistic(it).addProperty("updated_at", now())
            }
            ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("POST", "materials/tests/questions", true) { call ->
            ok(page("questions", byIds("questions", ids(call, "tests"), "test_id"), call))
        },
        StubDispatcher.Route("POST", "materials/tests/sections", true) { call ->
            ok(page("sections", byIds("test_sections", ids(call, "tests"), "test_id"), call))
        },
        StubDispatcher.Route("POST", "materials/longreads/pages/files", true) { call ->
            ok(page("pages", absolute(byIds("longread_pages", ids(call, "longreads"), "longread_id"), call), call))
        },
        StubDispatcher.Route("POST", "materials/longreads/pages/updates", true) { call ->
            ok(page("pages", byIds("longread_pages", ids(call, "longreads"), "longread_id").map {
                JsonObject().apply {
                    add("uuid", it.get("uuid"))
                    add("longread_id", it.get("longread_id"))
                    add("updated_at", it.get("updated_at"))
                }
            }, call))
        },
        StubDispatcher.Route("POST", "materials/longreads/pages/stat", true) { call ->
            val longreads = ids(call, "longreads")
            val pages = longreads.flatMap { id ->
                statistic(id).getAsJsonArray("updated_pages")?.toList().orEmpty()
            }
            ok(page("pages_stat", pages, call))
        },
        StubDispatcher.Route("POST", "materials/longreads/pages/stat/updates", true) { call ->
            val longreads = ids(call, "longreads")
            val pages = longreads.flatMap { id ->
                statistic(id).getAsJsonArray("updated_pages")?.map { page ->
                    JsonObject().apply {
                        add("uuid", page.asJsonObject.get("uuid"))
                        addProperty("longread_id", id)
                        add("updated_at", page.asJsonObject.get("updated_at"))
                    }
                }.orEmpty()
            }
            ok(page("pages_stat", pages, call))
        },
        StubDispatcher.Route("POST", "materials/scorm/list", true) { call ->
            ok(page("items", byIds("scorm_statistics", ids(call, "ids")), call))
        },
        StubDispatcher.Route("POST", "learning-programs/feedback", true) { call ->
            val user = store.user(call.session!!.userId)?.let { store.profile(it) }
            call.body.getAsJsonArray("feedback_list")?.forEach { sent ->
                val s = sent.asJsonObject
                val programId = s.get("learning_program_id").asInt
                val existing = feedbackOf(programId).firstOrNull { it.get("user_id").asInt == call.session.userId }
                val feedback = existing ?: JsonObject().apply {
                    addProperty("id", 1000 + list("feedback").size() + 1)
                    addProperty("learning_program_id", programId)
                    addProperty("user_id", call.session.userId)
                    addProperty("user_name", user?.let { "${it.get("firstname").asString} ${it.get("lastname").asString}" } ?: "")
                    addProperty("status", "active")
                    add("image", JsonObject())
                    // the reviews' dates in milliseconds, as the reviews list reads them
                    addProperty("created_at", System.currentTimeMillis())
                    list("feedback").add(this)
                }
                feedback.add("mark", s.get("mark"))
                feedback.add("comment", s.get("comment"))
                feedback.addProperty("updated_at", System.currentTimeMillis())
                byIds("program_statistics", listOf(programId)).forEach { it.addProperty("user_has_feedback", 1) }
            }
            ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("GET", "learning-programs/{programId}/feedback", true) { call ->
            val programId = programIdOf(call)
            val all = feedbackOf(programId)
            ok(page("feedback_list", all, call).apply {
                add("feedback_meta", JsonObject().apply {
                    addProperty("count", all.size)
                    addProperty("average", if (all.isEmpty()) 0f else all.map { it.get("mark").asFloat }.average().toFloat())
                    addProperty("user_has_feedback", if (all.any { it.get("user_id").asInt == call.session!!.userId }) 1 else 0)
                    // One entry a mark, from one star up to five.
                    add("allocation", JsonArray().apply {
                        (1..5).forEach { mark ->
                            add(JsonObject().apply {
                                addProperty("mark", mark)
                                addProperty("count", all.count { it.get("mark").asInt == mark })
                            })
                        }
                    })
                })
            })
        },
        StubDispatcher.Route("GET", "learning-programs/{programId}/feedback/current-user-feedback", true) { call ->
            val mine = feedbackOf(programIdOf(call)).firstOrNull { it.get("user_id").asInt == call.session!!.userId }
                ?: return@Route d.error(404, "No feedback of this user")
            ok(JsonObject().apply { add("feedback", mine) })
        },
        StubDispatcher.Route("GET", "learning_program/{entity_id}/comments", true) { call ->
            val entityId = call.pathParams.getValue("entity_id").toInt()
            val all = list("comments").map { it.asJsonObject }.filter { it.get("entity_id").asInt == entityId }
            val offset = call.query("offset")?.toIntOrNull() ?: 0
            val limit = 20
            ok(JsonObject().apply {
                add("comments", JsonArray().apply { all.drop(offset).take(limit).forEach { add(it) } })
                add("meta", JsonObject().apply {
                    add("pagination", JsonObject().apply {
                        addProperty("limit", limit)
                        addProperty("offset", offset)
                        addProperty("total_count", all.size)
                    })
                })
            })
        },
        StubDispatcher.Route("POST", "learning_program/{entity_id}/add-comment", true) { call ->
            val text = call.string("text")?.takeIf { it.isNotBlank() } ?: return@Route d.error(2016, "The comment is empty")
            val id = 1100 + list("comments").size() + 1
            list("comments").add(comment(call, id, call.int("parent_id"), text))
            ok(JsonPrimitive(id))
        },
        // The files: a longread page's text from the seed's "files", any other file a few bytes.
        StubDispatcher.Route("GET", "files/lp/{name}", false) { call ->
            val name = call.pathParams.getValue("name")
            MockResponse().setResponseCode(200).setHeader("Content-Type", "application/octet-stream")
                .setBody(data().getAsJsonObject("files")?.get(name)?.asString ?: "stand-in content of $name")
        },
        StubDispatcher.Route("POST", "learning_program/{entity_id}/comments/clear-is-new", true) { call ->
            val cleared = ids(call, "comments")
            list("comments").forEach { c ->
                if (c.asJsonObject.get("id").asInt in cleared) c.asJsonObject.addProperty("is_new", 0)
            }
            ok(JsonPrimitive(1))
        },
    )
}
