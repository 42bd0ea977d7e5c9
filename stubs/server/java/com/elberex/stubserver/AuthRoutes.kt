/*
 * Stand-in for the learning platform's server (not the platform itself): the sign-in module's
 * paths beyond password and SMS sign-in (those are in StubDispatcher): SSO, registration,
 * password restore, and the verification wizard with its groups and form.
 *
 * | Method | Path                          | Token | Returns (success)                                  |
 * |--------|-------------------------------|-------|----------------------------------------------------|
 * | GET    | auth/oauth/{id}/uri?redirect_uri= |   | {uri} of the stand-in's SSO page                   |
 * | GET    | sso/{id}/page?redirect_uri=   |       | HTML page whose link goes to redirect_uri?code=... |
 * | POST   | auth/oauth2                   |       | {code, id, ...} -> as auth/login; error 3014       |
 * | POST   | auth/registration             |       | {company_id, login} -> as auth/login, the new user |
 * |        |                               |       | has to verify its data; error 2007 (login taken)   |
 * | POST   | auth/recovery/code            |       | {type, company_id, <type>: login} -> {resend_time, |
 * |        |                               |       | expire_time, is_new_code}; error 5003/5004         |
 * | POST   | auth/recovery/validate        |       | {type, <type>, company_id, code} -> 1; error 5005  |
 * | POST   | auth/recovery/password        |       | {type, <type>, code, company_id, password} -> 1,   |
 * |        |                               |       | the password changed; error 5005                   |
 * | POST   | verification/phone, /email    | token | {phone} / {email} -> {resend_time, expire_time,    |
 * |        |                               |       | is_new_code}; error 4007/4008 (in use)             |
 * | POST   | verification/phone/code, /email/code | token | {code} -> 1, the value is the user's;     |
 * |        |                               |       | error 4005                                         |
 * | POST   | verification/phone/resend, /email/resend | token | 1                                       |
 * | POST   | verification/info, /user-info | token | {firstname, lastname, groups{}} -> 1; the groups   |
 * |        |                               |       | chosen go to the profile's groups                  |
 * | POST   | verification/password         | token | {password} -> 1                                    |
 * | GET    | verification/form             | token | {sections: [{questions}]}                          |
 * | POST   | verification/form             | token | {answers: [{id, value}]} -> 1                      |
 * | GET    | verification/form/{id}/answers?page&search | token | {available_answers, meta}          |
 * | GET    | groups?type&parent_id&page&search | token | {groups, parent, meta}                         |
 * | GET    | groups/root?page              | token | {groups, parent: null, meta}                       |
 * | POST   | groups/route                  | token | {group_id} -> {route: groups from the root}        |
 * | POST   | groups/by-parent?page         | token | {root_id, name} -> {groups, parent, meta}          |
 * | POST   | groups/children?page          | token | {root_id, group_id} -> {groups, parent, meta}      |
 *
 * Seed: data/auth.json (codes, form, groups, the fields a new user has to verify). Codes are not
 * sent anywhere: the recovery and verification codes are the seed's, and are printed.
 * Each verification step done drops its field from the user's need_to_verify.
 */
package com.elberex.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.net.URLEncoder
import okhttp3.mockwebserver.MockResponse

fun authRoutes(d: StubDispatcher, store: StubStore): List<StubDispatcher.Route> {

    fun seed(): JsonObject = store.file("auth").asJsonObject

    /** Codes sent and not used yet, by purpose and address. */
    val codes = mutableMapOf<String, String>()
    /** Phone or e-mail a signed-in user asked to verify, by user id and type. */
    val pending = mutableMapOf<String, String>()

    // Every code sent here gets the same fixed answer: a 60-second resend wait, a 300-second
    // expiry and is_new_code true. A second request for the same key overwrites the stored code.
    fun sendCode(key: String, code: String): MockResponse {
        codes[key] = code
        println("Code for $key: $code")
        return d.ok(JsonObject().apply {
            addProperty("resend_time", 60)
            addProperty("expire_time", 300)
            addProperty("is_new_code", true)
        })
    }

    fun signedIn(user: JsonObject): MockResponse {
        val session = store.signIn(user)
        return d.ok(JsonObject().apply {
            addProperty("access_token", session.accessToken)
            addProperty("refresh_token", session.refreshToken)
            add("profile", store.profile(user))
            add("user_state", JsonObject().apply { addProperty("has_blocked_messages", 0) })
        })
    }

    fun me(call: StubDispatcher.Call): JsonObject = store.profile(store.user(call.session!!.userId)!!)

    fun verified(profile: JsonObject, vararg fields: String) {
        val need = profile.getAsJsonObject("need_to_verify")
        val left = JsonArray()
        need.getAsJsonArray("user_fields").forEach { if (it.asString !in fields) left.add(it) }
        need.add("user_fields", left)
    }

    fun userByAddress(companyId: Int, type: String, value: String): JsonObject? = when (type) {
        "phone" -> store.userByPhone(companyId, value)
        else -> store.users().firstOrNull {
            it.get("company_id").asInt == companyId &&
                store.profile(it).get("email").asString.equals(value.trim(), ignoreCase = true)
        }
    }

    fun inUse(call: StubDispatcher.Call, type: String, value: String): Boolean {
        val other = userByAddress(call.session!!.companyId, type, value) ?: return false
        return store.profile(other).get("id").asInt != call.session.userId
    }

    fun groups(): List<JsonObject> = seed().getAsJsonArray("groups").map { it.asJsonObject }

    fun group(id: Int?): JsonObject? = groups().firstOrNull { it.get("id").asInt == id }

    /** The group [id] and its parents, the root first. */
    fun route(id: Int?): List<JsonObject> = generateSequence(group(id)) {
        it.get("parent_id").takeUnless { p -> p.isJsonNull }?.let { p -> group(p.asInt) }
    }.toList().reversed()

    fun page(list: List<JsonObject>, parent: JsonObject?, page: Int): MockResponse = d.ok(JsonObject().apply {
        add("groups", JsonArray().apply { list.forEach { add(it) } })
        add("parent", parent ?: JsonNull.INSTANCE)
        add("meta", meta(list.size, page))
    })

    fun recoveryKey(call: StubDispatcher.Call): String? {
        val type = call.string("type") ?: return null
        val login = call.string(type) ?: return null
        return "recovery:${call.int("company_id")}:$type:${login.trim().lowercase()}"
    }

    fun verificationAnswer(type: String) = { call: StubDispatcher.Call ->
        val key = "verify:${call.session!!.userId}:$type"
        val value = pending[key]
        if (value == null || codes[key] != call.string("code")?.trim()) {
            d.error(4005, "Incorrect code")
        } else {
            me(call).addProperty(type, value)
            verified(me(call), type)
            codes.remove(key)
            d.ok(JsonPrimitive(1))
        }
    }

    fun verificationRequest(type: String) = { call: StubDispatcher.Call ->
        val value = call.string(type).orEmpty().trim()
        if (inUse(call, type, value)) {
            d.error(if (type == "phone") 4007 else 4008, "This $type is in use")
        } else {
            val key = "verify:${call.session!!.userId}:$type"
            pending[key] = value
            // Every user gets the one verification_code of the seed, for both phone and e-mail.
            sendCode(key, seed().get("verification_code").asString)
        }
    }

    fun userInfo(call: StubDispatcher.Call): MockResponse {
        val profile = me(call)
        call.string("firstname")?.let { profile.addProperty("firstname", it) }
        call.string("lastname")?.let { profile.addProperty("lastname", it) }
        verified(profile, "firstname", "lastname", "groups")
        profile.getAsJsonObject("need_to_verify").add("groups", JsonArray())
        // The groups chosen, {root id: group id}, kept as the profile lists a user's groups.
        call.body.getAsJsonObject("groups")?.entrySet()?.forEach { (rootId, id) ->
            val chosen = route(id.asInt).foldRight(JsonNull.INSTANCE as JsonElement) { group, child ->
                JsonObject().apply { add("id", group.get("id")); add("name", group.get("name")); add("child", child) }
            }
            val kept = profile.getAsJsonArray("groups").filter { it.asJsonObject.get("id").asString != rootId }
            profile.add("groups", JsonArray().apply { kept.forEach { add(it) }; add(chosen) })
        }
        return d.ok(JsonPrimitive(1))
    }

    return listOf(
        StubDispatcher.Route("GET", "auth/oauth/{id}/uri", false) { call ->
            val base = call.request.requestUrl!!.let { "${it.scheme}://${it.host}:${it.port}" }
            val redirect = URLEncoder.encode(call.query("redirect_uri").orEmpty(), "UTF-8")
            d.ok(JsonObject().apply { addProperty("uri", "$base/sso/${call.pathParams["id"]}/page?redirect_uri=$redirect") })
        },
        StubDispatcher.Route("GET", "sso/{id}/page", false) { call ->
            val target = call.query("redirect_uri").orEmpty() + "?code=sso-${call.pathParams["id"]}-" +
                seed().getAsJsonObject("sso").get("login").asString + "&state=stub"
            // The page is a bare HTML page with one link. Its state is the fixed string stub,
            // because no state is read from the request.
            MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(
                "<html><head><title>${seed().getAsJsonObject("sso").get("page_title").asString}</title></head>" +
                    "<body><a id=\"sign-in\" href=\"$target\">Sign in</a></body></html>"
            )
        },
        StubDispatcher.Route("POST", "auth/oauth2", false) { call ->
            val code = call.string("code").orEmpty()
            val login = code.split('-').drop(2).joinToString("-")
            val user = if (code.startsWith("sso-")) store.users().firstOrNull {
                store.profile(it).get("login").asString == login
            } else null
            if (user == null) d.error(3014, "This sign-in method is not available") else signedIn(user)
        },
        StubDispatcher.Route("POST", "auth/registration", false) { call ->
            val companyId = call.int("company_id") ?: 0
            if (store.company(companyId) == null) return@Route d.error(3012, "Unknown company")
            val all = store.file("users").asJsonObject.getAsJsonArray("users")
            val id = store.users().maxOf { store.profile(it).get("id").asInt } + 1
            val login = call.string("login")?.trim()?.takeIf { it.isNotEmpty() } ?: "user$id"
            if (store.userByLogin(companyId, login) != null) return@Route d.error(2007, "This login is taken")
            // A new user's profile starts as a copy of the first seeded user's profile. Any field
            // not overwritten below carries over from that user.
            val template = store.profile(store.users().first())
            val profile = template.deepCopy().apply {
                addProperty("id", id)
                addProperty("login", login)
                addProperty("firstname", "")
                addProperty("lastname", "")
                addProperty("email", if ('@' in login) login else "")
                addProperty("phone", if (login.any { it.isDigit() } && login.all { it.isDigit() || it in "+-() " }) login else "")
                addProperty("user_type", 0)
                addProperty("need_to_accept_license", 0)
                add("need_to_verify", seed().getAsJsonObject("registration").get("need_to_verify").deepCopy())
                add("groups", JsonArray())
            }
            val user = JsonObject().apply {
                addProperty("company_id", companyId)
                addProperty("password", "")
                addProperty("sms_code", "")
                add("profile", profile)
            }
            all.add(user)
            signedIn(user)
        },
        StubDispatcher.Route("POST", "auth/recovery/code", false) { call ->
            val type = call.string("type").orEmpty()
            val user = call.string(type)?.let { userByAddress(call.int("company_id") ?: 0, type, it) }
            if (user == null) d.error(if (type == "phone") 5003 else 5004, "No user with this $type")
            else sendCode(recoveryKey(call)!!, seed().get("recovery_code").asString)
        },
        StubDispatcher.Route("POST", "auth/recovery/validate", false) { call ->
            val key = recoveryKey(call)
            if (key == null || codes[key] == null || codes[key] != call.string("code")?.trim()) d.error(5005, "Incorrect code")
            else d.ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("POST", "auth/recovery/password", false) { call ->
            val key = recoveryKey(call)
            val type = call.string("type").orEmpty()
            val user = call.string(type)?.let { userByAddress(call.int("company_id") ?: 0, type, it) }
            if (key == null || user == null || codes[key] != call.string("code")?.trim()) {
                d.error(5005, "Incorrect code")
            } else {
                user.addProperty("password", call.string("password").orEmpty())
                codes.remove(key)
                d.ok(JsonPrimitive(1))
            }
        },
        StubDispatcher.Route("POST", "verification/phone", true, verificationRequest("phone")),
        StubDispatcher.Route("POST", "verification/email", true, verificationRequest("email")),
        StubDispatcher.Route("POST", "verification/phone/code", true, verificationAnswer("phone")),
        StubDispatcher.Route("POST", "verification/email/code", true, verificationAnswer("email")),
        StubDispatcher.Route("POST", "verification/phone/resend", true) { d.ok(JsonPrimitive(1)) },
        StubDispatcher.Route("POST", "verification/email/resend", true) { d.ok(JsonPrimitive(1)) },
        StubDispatcher.Route("POST", "verification/info", true) { userInfo(it) },
        StubDispatcher.Route("POST", "verification/user-info", true) { userInfo(it) },
        StubDispatcher.Route("POST", "verification/password", true) { call ->
            store.user(call.session!!.userId)!!.addProperty("password", call.string("password").orEmpty())
            verified(me(call), "password")
            d.ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("GET", "verification/form", true) { d.ok(seed().get("form")) },
        StubDispatcher.Route("POST", "verification/form", true) { call ->
            me(call).add("form_answers_sent", call.body.get("answers") ?: JsonArray())
            verified(me(call), "form")
            d.ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("GET", "verification/form/{id}/answers", true) { call ->
            val search = call.query("search").orEmpty()
            val answers = seed().getAsJsonObject("form_answers").getAsJsonArray(call.pathParams["id"])
                ?.map { it.asJsonObject }?.filter { it.get("value").asString.contains(search, ignoreCase = true) }
                .orEmpty()
            d.ok(JsonObject().apply {
                add("available_answers", JsonArray().apply { answers.forEach { add(it) } })
                add("meta", meta(answers.size, call.query("page")?.toIntOrNull() ?: 1))
            })
        },
        StubDispatcher.Route("GET", "groups", true) { call ->
            val parentId = call.query("parent_id")?.toIntOrNull()
            val search = call.query("search").orEmpty()
            page(groups().filter {
                (it.get("parent_id").takeUnless { p -> p.isJsonNull }?.asInt == parentId) &&
                    it.get("name").asString.contains(search, ignoreCase = true)
            }, group(parentId), call.query("page")?.toIntOrNull() ?: 1)
        },
        StubDispatcher.Route("GET", "groups/root", true) { call ->
            page(groups().filter { it.get("parent_id").isJsonNull }, null, call.query("page")?.toIntOrNull() ?: 1)
        },
        StubDispatcher.Route("POST", "groups/route", true) { call ->
            d.ok(JsonObject().apply { add("route", JsonArray().apply { route(call.int("group_id")).forEach { add(it) } }) })
        },
        StubDispatcher.Route("POST", "groups/by-parent", true) { call ->
            val rootId = call.int("root_id")
            val name = call.string("name").orEmpty()
            page(groups().filter {
                it.get("root_id").asInt == rootId && it.get("id").asInt != rootId &&
                    it.get("name").asString.contains(name, ignoreCase = true)
            }, group(rootId), call.query("page")?.toIntOrNull() ?: 1)
        },
        StubDispatcher.Route("POST", "groups/children", true) { call ->
            val parentId = call.int("group_id")
            page(groups().filter { it.get("parent_id").takeUnless { p -> p.isJsonNull }?.asInt == parentId },
                group(parentId), call.query("page")?.toIntOrNull() ?: 1)
        },
    )
}

/** A one-page pagination block for [count] items. */
private fun meta(count: Int, page: Int) = JsonObject().apply {
    // The page asked for is only echoed back as current_page. The whole list comes in one page,
    // with per_page equal to the count, or 1 when the list is empty.
    add("pagination", JsonObject().apply {
        addProperty("total_count", count)
        addProperty("pages_count", 1)
        addProperty("current_page", page)
        addProperty("per_page", maxOf(count, 1))
    })
}
