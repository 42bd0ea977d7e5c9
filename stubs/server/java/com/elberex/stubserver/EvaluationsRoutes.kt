/*
 * Stand-in for the learning platform's server (not the platform itself): the evaluations paths
 * (tests and surveys) and the competency tests' paths beyond their list. Tests, surveys and their
 * questions come from data/evaluations.json, competency questions and results from
 * data/competencies_details.json; what the app sends (results, "new"/"checked" marks) is kept there,
 * so later reads show it. The list paths GET evaluations/interviews and competencies/tests are
 * answered in StubDispatcher. The seed's question pictures have relative urls; they are answered
 * absolute, on this server, which serves them at files/evaluations/{name} (a picture of one pixel).
 *
 * | Method | Path                                | Returns (success)                                       |
 * |--------|-------------------------------------|---------------------------------------------------------|
 * | GET    | evaluations/tests                   | {levels} of the tests, with their questions              |
 * | GET    | files/evaluations/{name}            | a question's picture (no token)                          |
 * | GET    | evaluations/tests/stat              | {statistics} of the tests the user has taken              |
 * | GET    | evaluations/interviews/stat         | {statistics} of the surveys the user has answered         |
 * | POST   | evaluations/tests/{id}              | a test's results -> the statistic as kept                 |
 * | POST   | evaluations/interviews/{id}         | a survey's answers -> the statistic as kept               |
 * | POST   | evaluations/clear-is-new            | {tests, interviews: [ids]} -> 1; they are no longer new   |
 * | POST   | evaluations/clear-is-checked        | {tests: [ids]} -> 1; their checked mark is seen           |
 * | GET    | competencies/tests/updates          | {tests: [{id, timestamp, is_new, updated_at}]}            |
 * | POST   | competencies/tests                  | {tests: [ids]} -> {tests} of those ids                    |
 * | GET    | competencies/tests/{id}/start       | {timestamp, questions}; error 404 for an unknown test     |
 * | GET    | competencies/tests/stat             | {tests: statistics}                                       |
 * | POST   | competencies/tests/stat             | {tests: [ids]} -> {tests: statistics} of those ids        |
 * | POST   | competencies/tests/{id}             | {timestamp, complete_date, user_results} -> {percent,     |
 * |        |                                     | competencies} from the test's seeded result; kept         |
 * | POST   | competencies/tests/clear-is-new     | {tests: [ids]} -> 1                                       |
 */
package com.elberex.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.Base64
import okhttp3.mockwebserver.MockResponse

fun evaluationsRoutes(d: StubDispatcher, store: StubStore): List<StubDispatcher.Route> {
    fun evaluations() = store.file("evaluations").asJsonObject
    fun competencies() = store.file("competencies").asJsonObject
    fun details() = store.file("competencies_details").asJsonObject
    fun now() = System.currentTimeMillis() / 1000

    fun ids(call: StubDispatcher.Call, key: String): List<Int> =
        call.body.getAsJsonArray(key)?.map { it.asInt }.orEmpty()

    fun array(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

    /** Every test (or survey) of every level, as stored. */
    fun items(kind: String, key: String): List<JsonObject> =
        evaluations().getAsJsonObject(kind).getAsJsonArray("levels")
            .flatMap { level -> level.asJsonObject.getAsJsonArray(key)?.map { it.asJsonObject }.orEmpty() }

    /** Keeps what the app sent of one test or survey in place of what was kept before. */
    fun keep(listName: String, id: Int, sent: JsonObject): JsonObject {
        val list = evaluations().getAsJsonArray(listName)
        list.removeAll { it.asJsonObject.get("id").asInt == id }
        val kept = sent.deepCopy().apply {
            addProperty("id", id)
            if (!has("is_checking")) addProperty("is_checking", 0)
        }
        list.add(kept)
        return kept
    }

    fun clearFlag(kind: String, key: String, flag: String, ids: List<Int>) =
        items(kind, key).filter { it.get("id").asInt in ids }.forEach { it.addProperty(flag, 0) }

    fun competencyTests(): List<JsonObject> = competencies().getAsJsonArray("tests").map { it.asJsonObject }

    fun competencyStatistics(): JsonArray = details().getAsJsonArray("statistics")

    fun byIds(items: List<JsonObject>, ids: List<Int>) = items.filter { ids.isEmpty() || it.get("id").asInt in ids }

    // A copy of the tests with each picture's url made absolute on this server.
    fun withFiles(tests: JsonElement, call: StubDispatcher.Call): JsonElement = tests.deepCopy().also { copy ->
        fun walk(element: JsonElement) {
            when {
                element.isJsonArray -> element.asJsonArray.forEach(::walk)
                element.isJsonObject -> element.asJsonObject.entrySet().toList().forEach { (key, value) ->
                    if (key == "url" && value.isJsonPrimitive && value.asString.startsWith("/")) {
                        element.asJsonObject.addProperty("url",
                            call.request.requestUrl!!.newBuilder().encodedPath(value.asString).query(null).build().toString())
                    } else walk(value)
                }
            }
        }
        walk(copy)
    }

    return listOf(
        StubDispatcher.Route("GET", "evaluations/tests", true) { call ->
            d.ok(withFiles(evaluations().get("tests"), call))
        },
        StubDispatcher.Route("GET", "files/evaluations/{name}", false) {
            MockResponse().setResponseCode(200).setHeader("Content-Type", "image/png")
                .setBody(okio.Buffer().write(Base64.getDecoder().decode(PICTURE)))
        },
        StubDispatcher.Route("GET", "evaluations/tests/stat", true) {
            d.ok(JsonObject().apply { add("statistics", evaluations().getAsJsonArray("test_statistics")) })
        },
        StubDispatcher.Route("GET", "evaluations/interviews/stat", true) {
            d.ok(JsonObject().apply { add("statistics", evaluations().getAsJsonArray("interview_statistics")) })
        },
        StubDispatcher.Route("POST", "evaluations/tests/{id}", true) { call ->
            val id = call.pathParams.getValue("id").toInt()
            if (items("tests", "tests").none { it.get("id").asInt == id }) return@Route d.error(404, "No such test")
            d.ok(keep("test_statistics", id, call.body))
        },
        StubDispatcher.Route("POST", "evaluations/interviews/{id}", true) { call ->
            val id = call.pathParams.getValue("id").toInt()
            if (items("interviews", "interviews").none { it.get("id").asInt == id }) return@Route d.error(404, "No such survey")
            d.ok(keep("interview_statistics", id, call.body))
        },
        StubDispatcher.Route("POST", "evaluations/clear-is-new", true) { call ->
            clearFlag("tests", "tests", "is_new", ids(call, "tests"))
            clearFlag("interviews", "interviews", "is_new", ids(call, "interviews"))
            d.ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("POST", "evaluations/clear-is-checked", true) { call ->
            clearFlag("tests", "tests", "is_checked", ids(call, "tests"))
            d.ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("GET", "competencies/tests/updates", true) {
            d.ok(JsonObject().apply {
                add("tests", array(competencyTests().map { test ->
                    val statistic = competencyStatistics().map { it.asJsonObject }
                        .firstOrNull { it.get("id").asInt == test.get("id").asInt }
                    JsonObject().apply {
                        add("id", test.get("id"))
                        addProperty("timestamp", statistic?.get("timestamp")?.asLong ?: 0L)
                        add("is_new", test.get("is_new"))
                        add("updated_at", test.get("updated_at"))
                    }
                }))
            })
        },
        StubDispatcher.Route("POST", "competencies/tests", true) { call ->
            d.ok(JsonObject().apply { add("tests", array(byIds(competencyTests(), ids(call, "tests")))) })
        },
        StubDispatcher.Route("GET", "competencies/tests/stat", true) {
            d.ok(JsonObject().apply { add("tests", competencyStatistics()) })
        },
        StubDispatcher.Route("POST", "competencies/tests/stat", true) { call ->
            d.ok(JsonObject().apply {
                add("tests", array(byIds(competencyStatistics().map { it.asJsonObject }, ids(call, "tests"))))
            })
        },
        StubDispatcher.Route("POST", "competencies/tests/clear-is-new", true) { call ->
            val cleared = ids(call, "tests")
            competencyTests().filter { it.get("id").asInt in cleared }.forEach { it.addProperty("is_new", 0) }
            d.ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("GET", "competencies/tests/{id}/start", true) { call ->
            val id = call.pathParams.getValue("id")
            val questions = details().getAsJsonObject("questions").getAsJsonArray(id)
                ?: return@Route d.error(404, "No such competency test")
            d.ok(JsonObject().apply {
                addProperty("timestamp", now())
                add("questions", questions)
            })
        },
        StubDispatcher.Route("POST", "competencies/tests/{id}", true) { call ->
            val id = call.pathParams.getValue("id").toInt()
            val result = details().getAsJsonObject("results").getAsJsonObject(id.toString())
                ?: return@Route d.error(404, "No such competency test")
            val statistics = competencyStatistics()
            val old = statistics.map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id }
            statistics.removeAll { it.asJsonObject.get("id").asInt == id }
            statistics.add(JsonObject().apply {
                addProperty("id", id)
                addProperty("completed", 1)
                addProperty("current_turn", (old?.get("current_turn")?.asInt ?: 0) + 1)
                add("percent", result.get("percent"))
                add("timestamp", call.body.get("timestamp"))
                add("complete_date", call.body.get("complete_date"))
                add("competencies", result.get("competencies"))
                add("user_results", call.body.get("user_results") ?: JsonArray())
            })
            d.ok(result)
        },
    )
}

/** A picture of one pixel (PNG), what the stand-in serves for each question's picture. */
private const val PICTURE = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
