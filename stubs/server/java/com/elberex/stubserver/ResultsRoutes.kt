/*
 * Stand-in for the learning platform's server (not the platform itself): the results module's KPI
 * history. GET kpi (the KPI list) is answered by StubDispatcher itself. Seed:
 * stubs/server/data/kpi_transactions.json, stubs/server/data/certificates.json. The KPI dates (there and
 * in kpi.json) are in milliseconds, as the KPI screens read them.
 *
 * | Method | Path                                   | Returns (success)                             |
 * |--------|----------------------------------------|-----------------------------------------------|
 * | GET    | kpi/transactions?kpi_id&page&per_page  | {total_amount, total_rating_amount,           |
 * |        |                                        | transactions (newest first), info, meta}      |
 * | GET    | certificates                           | [{entity_type, module_id, module_name,        |
 * |        |                                        | items [{id, order, name, date, url}]}]        |
 * | GET    | files/certificates/{name}              | a certificate's image (a PNG of one pixel)    |
 *
 * The seed's certificate urls are relative (files/certificates/{name}); they are answered absolute,
 * on this server, which serves them.
 */
package com.elberex.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Base64
import okhttp3.mockwebserver.MockResponse

/** The certificates' image: a PNG of one pixel. */
private const val CERTIFICATE_IMAGE = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="

fun resultsRoutes(d: StubDispatcher, store: StubStore): List<StubDispatcher.Route> = listOf(
    StubDispatcher.Route("GET", "kpi/transactions", true) { call ->
        val kpiId = call.query("kpi_id")?.toIntOrNull()
        val all = store.file("kpi_transactions").asJsonObject.getAsJsonArray("transactions")
            .map { it.asJsonObject }
            .filter { kpiId == null || it.get("kpi_id").asInt == kpiId }
            .sortedByDescending { it.get("date").asLong }
        val perPage = call.query("per_page")?.toIntOrNull()?.takeIf { it > 0 } ?: 20
        val page = call.query("page")?.toIntOrNull()?.takeIf { it > 0 } ?: 1
        val items = all.drop((page - 1) * perPage).take(perPage)
        d.ok(JsonObject().apply {
            addProperty("total_amount", all.sumOf { it.get("amount").asDouble })
            addProperty("total_rating_amount", all.sumOf { it.get("rating_amount").asInt })
            add("transactions", JsonArray().apply { items.forEach { add(it) } })
            add("info", store.file("kpi").asJsonObject.get("info"))
            add("meta", JsonObject().apply {
                addProperty("total_count", all.size)
                addProperty("pages_count", maxOf(1, (all.size + perPage - 1) / perPage))
                addProperty("current_page", page)
                addProperty("per_page", perPage)
            })
        })
    },
    StubDispatcher.Route("GET", "certificates", true) { call ->
        d.ok(store.file("certificates").deepCopy().apply {
            asJsonArray.flatMap { it.asJsonObject.getAsJsonArray("items") }.map { it.asJsonObject }.forEach { item ->
                val url = item.get("url").asString
                if (!url.startsWith("http")) {
                    item.addProperty("url", call.request.requestUrl!!.newBuilder().encodedPath("/$url").query(null).build().toString())
                }
            }
        })
    },
    StubDispatcher.Route("GET", "files/certificates/{name}", false) { _ ->
        MockResponse().setResponseCode(200).setHeader("Content-Type", "image/png")
            .setBody(okio.Buffer().write(Base64.getDecoder().decode(CERTIFICATE_IMAGE)))
    },
)
