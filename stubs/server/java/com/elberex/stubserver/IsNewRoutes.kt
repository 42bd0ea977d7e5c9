/*
 * Stand-in for the learning platform's server (not the platform itself): a module's numbers of new
 * items, which the drawer's counters and the tasks' tabs show, counted from the data the other
 * routes keep (learning_programs.json, tasks.json with the marks the app sent).
 *
 * | Method | Path                    | Returns (success)                                               |
 * |--------|-------------------------|-----------------------------------------------------------------|
 * | GET    | is-new/count?module_id= | {count, tasks, task_answers}. Learning programs: count, the     |
 * |        |                         | module's programs new plus those checked (their statistics'     |
 * |        |                         | is_new, is_checked), as the app counts them offline. Tasks:     |
 * |        |                         | tasks, those new and not opened; task_answers, the user's       |
 * |        |                         | answers whose changed status is unread; count, both. Error 404  |
 * |        |                         | for another module                                              |
 */
package com.elberex.stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

fun isNewRoutes(d: StubDispatcher, store: StubStore): List<StubDispatcher.Route> = listOf(
    StubDispatcher.Route("GET", "is-new/count", true) { call ->
        val userId = call.session!!.userId
        val moduleId = call.query("module_id")?.toIntOrNull()
        val module = store.company(call.session.companyId)?.getAsJsonArray("modules")
            ?.map { it.asJsonObject }?.firstOrNull { it.get("id").asInt == moduleId }
        var tasks = 0
        var answers = 0
        val count = when (module?.get("type")?.asString) {
            "learning_programs" -> {
                val data = store.file("learning_programs").asJsonObject
                val programs = data.getAsJsonArray("programs").map { it.asJsonObject }
                    .filter { it.get("module_id").asInt == moduleId }.map { it.get("id").asInt }
                val stats = data.getAsJsonArray("program_statistics").map { it.asJsonObject }
                    .filter { it.get("id").asInt in programs }
                stats.count { it.get("is_new").asInt == 1 } + stats.count { it.get("is_checked").asInt == 1 }
            }
            "tasks" -> {
                val data = store.file("tasks").asJsonObject
                val seenTasks = tasksSeen(store, "tasks", userId)
                val seenStatuses = tasksSeen(store, "task_answers", userId)
                tasks = data.getAsJsonArray("tasks").map { it.asJsonObject }.count {
                    it.get("is_new").asInt == 1 && JsonPrimitive(it.get("id").asInt) !in seenTasks
                }
                answers = data.getAsJsonArray("answers").map { it.asJsonObject }.count {
                    it.get("user_id").asInt == userId && it.get("has_status_changed")?.asInt == 1 &&
                        JsonPrimitive(it.get("id").asInt) !in seenStatuses
                }
                tasks + answers
            }
            else -> return@Route d.error(404, "No new-item count for module $moduleId")
        }
        d.ok(JsonObject().apply {
            addProperty("count", count)
            addProperty("tasks", tasks)
            addProperty("task_answers", answers)
        })
    },
)
