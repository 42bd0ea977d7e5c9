/*
 * Stand-in for the learning platform's server (not the platform itself): the personal-data form.
 *
 * | Method | Path                                   | Token | Returns (success)                      |
 * |--------|----------------------------------------|-------|----------------------------------------|
 * | GET    | personal_data/sections                 | token | {sections: [{id, name, order,           |
 * |        |                                        |       | questions: [{id, type, name, hint,      |
 * |        |                                        |       | order, is_required, available_values}]}]}|
 * | POST   | personal_data/questions/{id}/validate  | token | form value -> 1; error 5001 with the    |
 * |        |                                        |       | question in the log when the value does |
 * |        |                                        |       | not fit its type (email, phone, number, |
 * |        |                                        |       | select)                                 |
 * | POST   | personal_data/answers                  | token | multipart, one part per answer named by |
 * |        |                                        |       | the question id -> 1, answers kept;     |
 * |        |                                        |       | error 5002 listing each required        |
 * |        |                                        |       | question left out or invalid answer     |
 *
 * Seed: data/personal_data.json. The answers sent last are kept in it under
 * answers.<user id>.<question id> (text, or "file:<name>:<bytes>").
 */
package com.elberex.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.net.URLDecoder
import okhttp3.mockwebserver.MockResponse

fun personalDataRoutes(d: StubDispatcher, store: StubStore): List<StubDispatcher.Route> {

    fun questions(): List<JsonObject> = store.file("personal_data").asJsonObject.getAsJsonArray("sections")
        .flatMap { it.asJsonObject.getAsJsonArray("questions").map { q -> q.asJsonObject } }

    /** Null when [value] fits the question, else why not. */
    fun problem(question: JsonObject, value: String): String? = when (question.get("type").asString) {
        "email" -> if (Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(value)) null else "Not an e-mail address"
        "phone" -> if (value.count { it.isDigit() } in 7..15 && value.all { it.isDigit() || it in "+-() " }) null
        else "Not a phone number"
        "number" -> if (value.toDoubleOrNull() != null) null else "Not a number"
        "select" -> if (question.getAsJsonArray("available_values").any { it.asJsonObject.get("value").asString == value }) null
        else "Not one of the options"
        else -> null
    }

    fun errorLog(code: Int, message: String, log: List<JsonObject>): MockResponse {
        val response = d.error(code, message)
        val body = JsonParser.parseString(response.getBody()!!.readUtf8()).asJsonObject
        val items = JsonArray().apply { log.forEach { add(it) } }
        // the app's Gson reads the error's list as error_log (field errorLog, snake_case)
        body.getAsJsonObject("error").add("error_log", items)
        body.getAsJsonObject("error").add("log", items)
        return response.setBody(body.toString())
    }

    fun logItem(id: Int, code: Int, message: String) = JsonObject().apply {
        addProperty("id", id)
        addProperty("code", code)
        addProperty("message", message)
    }

    return listOf(
        StubDispatcher.Route("GET", "personal_data/sections", true) {
            d.ok(JsonObject().apply { add("sections", store.file("personal_data").asJsonObject.get("sections")) })
        },
        StubDispatcher.Route("POST", "personal_data/questions/{id}/validate", true) { call ->
            val id = call.pathParams.getValue("id").toIntOrNull()
            val question = questions().firstOrNull { it.get("id").asInt == id }
                ?: return@Route d.error(5003, "No such question")
            val value = call.request.body.clone().readUtf8().split('&')
                .map { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
                .firstOrNull { it.first == "value" }?.second.orEmpty()
            val problem = problem(question, value)
            if (problem == null) d.ok(JsonPrimitive(1))
            else errorLog(5001, problem, listOf(logItem(question.get("id").asInt, 5001, problem)))
        },
        StubDispatcher.Route("POST", "personal_data/answers", true) { call ->
            val answers = mutableMapOf<Int, String>()
            val parts = call.parts() ?: return@Route d.error(5004, "Expected multipart/form-data")
            for (part in parts) {
                val id = part.name?.toIntOrNull() ?: continue
                answers[id] = if (part.fileName != null) "file:${part.fileName}:${part.bytes.size}" else part.bytes.decodeToString()
            }
            val log = questions().mapNotNull { question ->
                val id = question.get("id").asInt
                val answer = answers[id]
                when {
                    answer.isNullOrEmpty() ->
                        if (question.get("is_required").asInt == 1) logItem(id, 5002, "This answer is required") else null
                    answer.startsWith("file:") -> null
                    else -> problem(question, answer)?.let { logItem(id, 5001, it) }
                }
            }
            if (log.isNotEmpty()) return@Route errorLog(5002, "Some answers are missing or invalid", log)
            val kept = store.file("personal_data").asJsonObject
            if (!kept.has("answers")) kept.add("answers", JsonObject())
            kept.getAsJsonObject("answers").add(call.session!!.userId.toString(), JsonObject().apply {
                answers.forEach { (id, answer) -> addProperty(id.toString(), answer) }
            })
            d.ok(JsonPrimitive(1))
        },
    )
}
