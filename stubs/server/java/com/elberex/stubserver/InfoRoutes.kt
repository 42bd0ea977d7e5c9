/*
 * Stand-in server paths of the info module (not the platform's code): categories, subcategories
 * and materials from data/info.json, with each user's new marks and view dates kept in it.
 *
 * | Method | Path              | Returns (success)                                                   |
 * |--------|-------------------|---------------------------------------------------------------------|
 * | GET    | info/updates      | {categories, subcategories, materials: [{id, updated_at}]}           |
 * | GET    | info              | everything, as info/by-ids                                           |
 * | POST   | info/by-ids       | {categories, subcategories, materials} with the ids asked for; each  |
 * |        |                   | category and material carries is_new and view_date of the user     |
 * | POST   | info/views        | {categories, materials: [{id, view_date}]} kept and echoed back      |
 * | POST   | info/clear-is-new | 1; the ids of html_categories and materials are no longer new       |
 * | GET    | external-token    | {token}: a new token for opening the platform's pages outside the   |
 * |        |                   | app (link materials, the dashboard's links), the user's last kept   |
 * |        |                   | in external_tokens; the path is the one the app's                   |
 * |        |                   | core/providers/ExternalTokenApi.kt chose                            |
 *
 * File urls in the seed are relative; they are answered absolute, on this server, which serves
 * them at files/info/{name} (a few bytes each; a .zip is an HTML catalogue with its index.html).
 */
package com.elberex.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import okhttp3.mockwebserver.MockResponse

fun infoRoutes(d: StubDispatcher, store: StubStore): List<StubDispatcher.Route> {

    fun data(): JsonObject = store.file("info").asJsonObject

    fun userObject(name: String, call: StubDispatcher.Call): JsonObject {
        val all = data().getAsJsonObject(name)
        val user = call.session!!.userId.toString()
        return all.getAsJsonObject(user) ?: JsonObject().also { all.add(user, it) }
    }

    fun base(call: StubDispatcher.Call): String =
        call.request.requestUrl!!.newBuilder().encodedPath("/").query(null).build().toString()

    fun absolute(file: JsonElement?, call: StubDispatcher.Call) {
        val obj = file?.takeIf { it.isJsonObject }?.asJsonObject ?: return
        val url = obj.get("url")?.takeUnless { it.isJsonNull }?.asString ?: return
        if (!url.startsWith("http")) obj.addProperty("url", base(call) + url)
    }

    fun withState(item: JsonObject, kind: String, call: StubDispatcher.Call): JsonObject = item.deepCopy().apply {
        val key = "$kind:${get("id").asInt}"
        addProperty("is_new", if (userObject("seen", call).has(key)) 0 else 1)
        addProperty("view_date", userObject("views", call).get(key)?.asInt ?: 0)
        if (kind == "material") addProperty("is_favorite", 0)
        get("html")?.takeIf { it.isJsonObject }?.asJsonObject?.let { absolute(it.get("mobile"), call); absolute(it.get("desktop"), call) }
        absolute(get("attachment"), call)
    }

    fun ids(body: JsonObject, name: String): Set<Int>? =
        body.getAsJsonArray(name)?.map { it.asInt }?.toSet()

    fun list(name: String, kind: String, call: StubDispatcher.Call, wanted: Set<Int>?): JsonArray = JsonArray().apply {
        data().getAsJsonArray(name).map { it.asJsonObject }
            .filter { wanted == null || it.get("id").asInt in wanted }
            .forEach { add(withState(it, kind, call)) }
    }

    fun content(call: StubDispatcher.Call, body: JsonObject?): MockResponse = d.ok(JsonObject().apply {
        add("categories", list("categories", "category", call, body?.let { ids(it, "categories") ?: emptySet() }))
        add("subcategories", list("subcategories", "subcategory", call, body?.let { ids(it, "subcategories") ?: emptySet() }))
        add("materials", list("materials", "material", call, body?.let { ids(it, "materials") ?: emptySet() }))
    })

    fun updatedAt(name: String): JsonArray = JsonArray().apply {
        data().getAsJsonArray(name).forEach { item ->
            add(JsonObject().apply {
                add("id", item.asJsonObject.get("id"))
                add("updated_at", item.asJsonObject.get("updated_at"))
            })
        }
    }

    return listOf(
        StubDispatcher.Route("GET", "info/updates", true) {
            d.ok(JsonObject().apply {
                add("categories", updatedAt("categories"))
                add("subcategories", updatedAt("subcategories"))
                add("materials", updatedAt("materials"))
            })
        },
        StubDispatcher.Route("GET", "info", true) { call -> content(call, null) },
        StubDispatcher.Route("POST", "info/by-ids", true) { call -> content(call, call.body) },
        StubDispatcher.Route("POST", "info/views", true) { call ->
            val views = userObject("views", call)
            val answer = JsonObject()
            for ((name, kind) in listOf("categories" to "category", "materials" to "material")) {
                val taken = JsonArray()
                call.body.getAsJsonArray(name)?.forEach { view ->
                    val id = view.asJsonObject.get("id").asInt
                    views.addProperty("$kind:$id", view.asJsonObject.get("view_date").asInt)
                    taken.add(view)
                }
                answer.add(name, taken)
            }
            d.ok(answer)
        },
        StubDispatcher.Route("POST", "info/clear-is-new", true) { call ->
            val seen = userObject("seen", call)
            call.body.getAsJsonArray("html_categories")?.forEach { seen.addProperty("category:${it.asInt}", 1) }
            call.body.getAsJsonArray("materials")?.forEach { seen.addProperty("material:${it.asInt}", 1) }
            d.ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("GET", "external-token", true) { call ->
            val token = UUID.randomUUID().toString()
            data().getAsJsonObject("external_tokens").addProperty(call.session!!.userId.toString(), token)
            d.ok(JsonObject().apply { addProperty("token", token) })
        },
        StubDispatcher.Route("GET", "files/info/{name}", false) { call ->
            val name = call.pathParams["name"].orEmpty()
            val body = okio.Buffer()
            if (name.endsWith(".zip")) {
                ZipOutputStream(body.outputStream()).use { zip ->
                    zip.putNextEntry(ZipEntry("index.html"))
                    zip.write("<html><body><h1>Stand-in catalogue $name</h1></body></html>".toByteArray())
                    zip.closeEntry()
                }
            } else {
                body.writeUtf8("stand-in content of $name")
            }
            MockResponse().setResponseCode(200).setHeader("Content-Type", "application/octet-stream").setBody(body)
        },
    )
}
