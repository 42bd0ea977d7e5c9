/*
 * Stand-in for the learning platform's server (not the platform itself): the my team paths.
 * The manager's team, the employees' materials, answers and the team reports come from
 * stubs/server/data/myteam.json; the saved filters, favourite marks and badges the manager
 * assigns or removes are kept.
 * manager_id defaults to the signed-in user, as do the 0 and -1 that links without a manager
 * send; a user without a team gets error 13003.
 *
 * | Method | Path                                                        | Returns (success)                    |
 * |--------|-------------------------------------------------------------|--------------------------------------|
 * | GET    | myteam/employees?manager_id=                                | the manager's employees              |
 * | POST   | myteam/employees/filter?manager_id=  {filter}               | {users} matching the filter          |
 * | POST   | myteam/employees/count?manager_id=   {filter}               | {users_count}                        |
 * | GET    | myteam/employees/{id}/info?manager_id=                      | {results, badges, categories,        |
 * |        |                                                             |  profile, is_favorite}               |
 * | GET    | myteam/employees/{id}/materials?manager_id=                 | {user, materials}                    |
 * | GET    | myteam/employees/{id}/learning_programs/{pid}?manager_id=   | {learning_program, statistic,        |
 * |        |                                                             |  materials} of the employee          |
 * | GET    | myteam/employees/{id}/learning_programs/{pid}/materials/{m} | {statistic, material, questions}     |
 * | GET    | myteam/materials?manager_id=                                | the team's materials                 |
 * | GET    | myteam/{type}/{id}/users?manager_id=                        | {material, users}                    |
 * | GET    | myteam/{type}/{id}/users/{userId}/answers?manager_id=       | the employee's answers per question  |
 * | GET    | myteam/reports, reports/materials_passing, users_activity,  | the team reports                     |
 * |        | tests_average_passing, team_results                         |                                      |
 * | GET    | myteam/filters                                              | {form_questions, form_sections}      |
 * | POST   | myteam/filters/form_answers?page=  {question_ids, search}   | {answers, meta}                      |
 * | GET    | myteam/filters/groups?page=&group_id=&search=               | {groups, meta}                       |
 * | POST   | myteam/filters/groups/hierarchy?page=  {root_id}            | {root_group, groups, meta}           |
 * | GET    | myteam/filters/groups/root?page=                            | {groups, parent, meta}               |
 * | GET    | myteam/user_filters?name=                                   | {items} saved filters                |
 * | GET    | achievements/badges/user/{id}/available                     | {badges, categories} to assign       |
 * | POST   | achievements/badges/users/assign  {badge_id, user_id, comment} | the new assignment id             |
 * | POST   | achievements/badges/users/remove  {badge_assignment_id}     | 1; the employee no longer holds it   |
 * | POST   | myteam/user_filters  {name, value}                          | {filter} as saved                    |
 */
package com.elberex.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.MockResponse

fun myTeamRoutes(d: StubDispatcher, store: StubStore): List<StubDispatcher.Route> {
    fun seed(): JsonObject = store.file("myteam").asJsonObject

    fun managerId(call: StubDispatcher.Call): Int =
        call.query("manager_id")?.toIntOrNull()?.takeIf { it > 0 } ?: call.session!!.userId

    fun team(managerId: Int): List<JsonObject>? =
        seed().getAsJsonObject("teams").getAsJsonArray(managerId.toString())
            ?.map { seed().getAsJsonObject("employees").getAsJsonObject(it.asString) }

    fun withTeam(call: StubDispatcher.Call, block: (List<JsonObject>) -> MockResponse): MockResponse {
        val team = team(managerId(call)) ?: return d.error(13003, "The user is not a manager")
        return block(team)
    }

    fun list(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

    fun meta(count: Int) = JsonObject().apply {
        add("pagination", JsonObject().apply {
            addProperty("total_count", count)
            addProperty("pages_count", 1)
            addProperty("current_page", 1)
            addProperty("per_page", maxOf(count, 1))
        })
    }

    /** The employee as the list shows it, without the data kept for filtering. */
    fun listed(employee: JsonObject) = employee.deepCopy().apply {
        remove("groups")
        remove("form_answers")
    }

    /** An employee matches when each form question's answers hold theirs and any chosen group is theirs. */
    fun matches(employee: JsonObject, body: JsonObject): Boolean {
        val filter = body.getAsJsonObject("filter") ?: return true
        val answers = employee.getAsJsonObject("form_answers")
        val forms = filter.getAsJsonArray("forms") ?: JsonArray()
        val formsMatch = forms.all { form ->
            val question = form.asJsonObject.get("id").asString
            form.asJsonObject.getAsJsonArray("answers").any { it.asString == answers.get(question)?.asString }
        }
        val groups = employee.getAsJsonArray("groups").map { it.asInt }.toSet()
        val chosen = (filter.getAsJsonArray("groups") ?: JsonArray())
            .flatMap { it.asJsonObject.getAsJsonArray("ids").map { id -> id.asInt } }
        return formsMatch && (chosen.isEmpty() || chosen.any { it in groups })
    }

    fun filtered(call: StubDispatcher.Call, team: List<JsonObject>) = team.filter { matches(it, call.body) }

    fun employeeOfTeam(call: StubDispatcher.Call, team: List<JsonObject>): JsonObject? {
        val id = call.pathParams.getValue("userId").toInt()
        return team.firstOrNull { it.get("id").asInt == id }
    }

    fun profile(employee: JsonObject): JsonObject {
        val id = employee.get("id").asInt
        store.user(id)?.let { return store.profile(it) }
        val (first, last) = employee.get("name").asString.split(" ", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        return JsonObject().apply {
            addProperty("id", id)
            addProperty("firstname", first)
            addProperty("lastname", last)
            addProperty("email", "${first.lowercase()}.${last.lowercase()}@learn.example.org")
            add("avatar", JsonObject().apply { addProperty("url", ""); addProperty("size", 0) })
            add("groups", JsonArray())
            addProperty("last_active", employee.get("last_active").asLong)
        }
    }

    // The employee's chief as a profile carries it: the manager whose team was asked for.
    fun chief(managerId: Int): JsonObject = JsonObject().apply {
        val manager = store.user(managerId)?.let(store::profile)
            ?: seed().getAsJsonObject("employees").getAsJsonObject(managerId.toString())?.let(::profile)
        manager?.let {
            addProperty("name", "${it.get("firstname").asString} ${it.get("lastname").asString}")
            add("email", it.get("email"))
            add("phone", it.get("phone") ?: JsonNull.INSTANCE)
        }
    }

    val savedFilters = mutableMapOf<String, JsonObject>()
    fun userFilters(): Map<String, JsonObject> {
        if (savedFilters.isEmpty()) {
            seed().getAsJsonArray("user_filters").forEach {
                savedFilters[it.asJsonObject.get("name").asString] = it.asJsonObject
            }
        }
        return savedFilters
    }

    fun groups(): List<JsonObject> = seed().getAsJsonArray("groups").map { it.asJsonObject }

    // Badges each employee holds: the seed's at first, then as the manager assigns and removes them.
    val userBadges = mutableMapOf<Int, JsonArray>()
    fun badgesOf(userId: Int): JsonArray = userBadges.getOrPut(userId) { seed().getAsJsonArray("badges").deepCopy() }
    var nextAssignmentId = 1000

    return listOf(
        StubDispatcher.Route("GET", "myteam/employees", true) { call ->
            withTeam(call) { team -> d.ok(list(team.map(::listed))) }
        },
        StubDispatcher.Route("POST", "myteam/employees/filter", true) { call ->
            withTeam(call) { team ->
                d.ok(JsonObject().apply { add("users", list(filtered(call, team).map(::listed))) })
            }
        },
        StubDispatcher.Route("POST", "myteam/employees/count", true) { call ->
            withTeam(call) { team ->
                d.ok(JsonObject().apply { addProperty("users_count", filtered(call, team).size) })
            }
        },
        StubDispatcher.Route("GET", "myteam/employees/{userId}/info", true) { call ->
            withTeam(call) { team ->
                val employee = employeeOfTeam(call, team) ?: return@withTeam d.error(13004, "No such employee in the team")
                d.ok(JsonObject().apply {
                    add("results", seed().get("results"))
                    add("badges", badgesOf(employee.get("id").asInt))
                    add("categories", seed().get("categories"))
                    add("profile", profile(employee).deepCopy().apply { if (!has("chief")) add("chief", chief(managerId(call))) })
                    addProperty("is_favorite", employee.get("is_favorite").asInt)
                })
            }
        },
        StubDispatcher.Route("GET", "myteam/employees/{userId}/materials", true) { call ->
            withTeam(call) { team ->
                val employee = employeeOfTeam(call, team) ?: return@withTeam d.error(13004, "No such employee in the team")
                val id = employee.get("id").asInt
                d.ok(JsonObject().apply {
                    add("user", JsonObject().apply {
                        addProperty("id", id)
                        add("name", employee.get("name"))
                        add("last_active", employee.get("last_active"))
                    })
                    add("materials", seed().getAsJsonObject("employee_materials").get(id.toString()) ?: JsonArray())
                })
            }
        },
        StubDispatcher.Route("GET", "myteam/employees/{userId}/learning_programs/{programId}", true) { call ->
            withTeam(call) {
                val key = "${call.pathParams["userId"]}/${call.pathParams["programId"]}"
                val program = seed().getAsJsonObject("programs").getAsJsonObject(key)
                    ?: return@withTeam d.error(404, "No such program", 404)
                d.ok(program.deepCopy().apply { remove("questions") })
            }
        },
        StubDispatcher.Route("GET", "myteam/employees/{userId}/learning_programs/{programId}/materials/{materialId}", true) { call ->
            withTeam(call) {
                val key = "${call.pathParams["userId"]}/${call.pathParams["programId"]}"
                val materialId = call.pathParams.getValue("materialId").toInt()
                val program = seed().getAsJsonObject("programs").getAsJsonObject(key)
                val material = program?.getAsJsonArray("materials")?.firstOrNull { it.asJsonObject.get("id").asInt == materialId }
                    ?: return@withTeam d.error(404, "No such material", 404)
                val statistic = program.getAsJsonObject("statistic").getAsJsonArray("materials")
                    .firstOrNull { it.asJsonObject.get("id").asInt == materialId }
                d.ok(JsonObject().apply {
                    add("statistic", statistic ?: JsonObject().apply { addProperty("id", materialId) })
                    add("material", material)
                    add("questions", program.getAsJsonObject("questions").get(materialId.toString()) ?: JsonArray())
                })
            }
        },
        StubDispatcher.Route("GET", "myteam/materials", true) { call ->
            withTeam(call) { d.ok(seed().get("materials")) }
        },
        StubDispatcher.Route("GET", "myteam/{contentType}/{trainingId}/users", true) { call ->
            withTeam(call) {
                val key = "${call.pathParams["contentType"]}/${call.pathParams["trainingId"]}"
                seed().getAsJsonObject("material_users").get(key)?.let { d.ok(it) }
                    ?: d.error(404, "No such material", 404)
            }
        },
        StubDispatcher.Route("GET", "myteam/{contentType}/{trainingId}/users/{userId}/answers", true) { call ->
            withTeam(call) {
                val key = "${call.pathParams["contentType"]}/${call.pathParams["trainingId"]}/${call.pathParams["userId"]}"
                d.ok(seed().getAsJsonObject("answers").get(key) ?: JsonArray())
            }
        },
        StubDispatcher.Route("GET", "myteam/reports", true) { call ->
            withTeam(call) { d.ok(JsonObject().apply { add("reports", seed().get("reports")) }) }
        },
        StubDispatcher.Route("GET", "myteam/reports/materials_passing", true) { call ->
            withTeam(call) { d.ok(JsonObject().apply { add("materials", seed().get("materials_passing")) }) }
        },
        StubDispatcher.Route("GET", "myteam/reports/users_activity", true) { call ->
            withTeam(call) { d.ok(seed().get("users_activity")) }
        },
        StubDispatcher.Route("GET", "myteam/reports/tests_average_passing", true) { call ->
            withTeam(call) { d.ok(seed().get("tests_average_passing")) }
        },
        StubDispatcher.Route("GET", "myteam/reports/team_results", true) { call ->
            withTeam(call) { d.ok(seed().get("team_results")) }
        },
        StubDispatcher.Route("GET", "myteam/filters", true) { call ->
            withTeam(call) { d.ok(seed().get("filters")) }
        },
        StubDispatcher.Route("POST", "myteam/filters/form_answers", true) { call ->
            withTeam(call) { team ->
                val questions = call.body.getAsJsonArray("question_ids")?.map { it.asString }
                val search = call.string("search")
                val answers = team.flatMap { employee ->
                    employee.getAsJsonObject("form_answers").entrySet().map { (question, value) -> question to value.asString }
                }.distinct()
                    .filter { (question, value) ->
                        (questions == null || question in questions) &&
                            (search == null || value.contains(search, ignoreCase = true))
                    }
                    .map { (question, value) ->
                        JsonObject().apply {
                            addProperty("form_question_id", question.toInt())
                            addProperty("value", value)
                        }
                    }
                d.ok(JsonObject().apply {
                    add("answers", list(answers))
                    add("meta", meta(answers.size))
                })
            }
        },
        StubDispatcher.Route("GET", "myteam/filters/groups", true) { call ->
            withTeam(call) {
                val parent = call.query("group_id")?.toIntOrNull()
                val search = call.query("search")
                val found = groups().filter {
                    (parent == null || it.get("parent_id").takeUnless { p -> p.isJsonNull }?.asInt == parent) &&
                        (search == null || it.get("name").asString.contains(search, ignoreCase = true))
                }.map { JsonObject().apply { add("id", it.get("id")); add("name", it.get("name")) } }
                d.ok(JsonObject().apply {
                    add("groups", list(found))
                    add("meta", meta(found.size))
                })
            }
        },
        StubDispatcher.Route("POST", "myteam/filters/groups/hierarchy", true) { call ->
            withTeam(call) {
                val rootId = call.int("root_id") ?: 0
                val root = groups().firstOrNull { it.get("id").asInt == rootId }
                    ?: return@withTeam d.error(404, "No such group", 404)
                val below = groups().filter { it.get("root_id").asInt == rootId && it.get("id").asInt != rootId }
                d.ok(JsonObject().apply {
                    add("root_group", root)
                    add("groups", list(below))
                    add("meta", meta(below.size))
                })
            }
        },
        StubDispatcher.Route("GET", "myteam/filters/groups/root", true) {
            val roots = groups().filter { it.get("parent_id").isJsonNull }.map { group ->
                JsonObject().apply {
                    add("id", group.get("id"))
                    add("name", group.get("name"))
                    addProperty("order", 1)
                    add("parent_id", JsonNull.INSTANCE)
                    add("root_id", group.get("root_id"))
                    add("path", JsonArray())
                    addProperty("is_available_on_registration", 1)
                    add("has_children", group.get("has_children"))
                }
            }
            d.ok(JsonObject().apply {
                add("groups", list(roots))
                add("parent", JsonNull.INSTANCE)
                add("meta", meta(roots.size))
            })
        },
        StubDispatcher.Route("GET", "achievements/badges/user/{userId}/available", true) {
            d.ok(JsonObject().apply {
                add("badges", seed().get("available_badges"))
                add("categories", seed().get("categories"))
            })
        },
        StubDispatcher.Route("POST", "achievements/badges/users/assign", true) { call ->
            val userId = call.int("user_id") ?: return@Route d.error(422, "No user")
            val badge = seed().getAsJsonArray("available_badges")
                .firstOrNull { it.asJsonObject.get("badge_id").asInt == call.int("badge_id") }?.asJsonObject
                ?: return@Route d.error(404, "No such badge", 404)
            val assignmentId = nextAssignmentId++
            badgesOf(userId).add(badge.deepCopy().apply {
                addProperty("assignment_id", assignmentId)
                addProperty("comment", call.string("comment"))
                addProperty("award_date", System.currentTimeMillis())
                addProperty("assigner_type", "manager")
                addProperty("assigner_name", call.session!!.let { store.user(it.userId) }?.let { user ->
                    store.profile(user).let { "${it.get("firstname").asString} ${it.get("lastname").asString}" }
                })
            })
            d.ok(JsonPrimitive(assignmentId))
        },
        StubDispatcher.Route("POST", "achievements/badges/users/remove", true) { call ->
            val assignmentId = call.int("badge_assignment_id")
            val holder = userBadges.values.firstOrNull { badges -> badges.any { it.asJsonObject.get("assignment_id").asInt == assignmentId } }
                ?: return@Route d.error(404, "No such assignment", 404)
            holder.remove(holder.first { it.asJsonObject.get("assignment_id").asInt == assignmentId })
            d.ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("GET", "myteam/user_filters", true) { call ->
            val name = call.query("name")
            d.ok(JsonObject().apply {
                add("items", list(userFilters().values.filter { name == null || it.get("name").asString == name }))
            })
        },
        StubDispatcher.Route("POST", "myteam/user_filters", true) { call ->
            val name = call.string("name") ?: return@Route d.error(422, "The filter has no name")
            val saved = JsonObject().apply {
                addProperty("name", name)
                add("value", call.body.get("value") ?: JsonNull.INSTANCE)
                add("order", call.body.get("order") ?: JsonNull.INSTANCE)
                add("is_default", JsonPrimitive(0))
            }
            userFilters()
            savedFilters[name] = saved
            d.ok(JsonObject().apply { add("filter", saved) })
        },
    )
}
