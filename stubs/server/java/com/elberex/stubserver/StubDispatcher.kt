/*
 * Stand-in for the learning platform's server (not the platform itself): answers each request of
 * the app from the in-memory data of StubStore. The paths are listed in StubServer.kt.
 */
package com.elberex.stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

class StubDispatcher(private val store: StubStore, private val log: Boolean = false) : Dispatcher() {

    companion object {
        /** Failed password attempts in a row that lock the login, and for how long. */
        const val MAX_FAILED_LOGINS = 3
        const val LOCK_SECONDS = 60L
    }

    /** One request as the handlers see it. */
    class Call(
        val request: RecordedRequest,
        val pathParams: Map<String, String>,
        val session: StubStore.Session?,
        val body: JsonObject
    ) {
        fun query(name: String): String? = request.requestUrl?.queryParameter(name)

        fun string(name: String): String? = body.get(name)?.takeUnless { it.isJsonNull }?.asString

        fun int(name: String): Int? = string(name)?.toIntOrNull()

        /** The parts of a multipart/form-data body, in order; null for another body. */
        fun parts(): List<Part>? {
            val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary") ?: return null
            return MultipartReader(request.body.clone(), boundary).use { reader ->
                generateSequence { reader.nextPart() }.map { part ->
                    val disposition = part.headers["Content-Disposition"].orEmpty()
                    Part(Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1),
                        Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1), part.body.readByteArray())
                }.toList()
            }
        }
    }

    /** A part of a multipart body: its form name, its file name (for a file) and its bytes. */
    class Part(val name: String?, val fileName: String?, val bytes: ByteArray)

    class Route(val method: String, val path: String, val signedIn: Boolean, val handler: (Call) -> MockResponse) {
        private val segments = path.split('/')

        fun match(method: String, parts: List<String>): Map<String, String>? {
            if (method != this.method || parts.size != segments.size) return null
            val params = mutableMapOf<String, String>()
            segments.forEachIndexed { i, segment ->
                if (segment.startsWith("{")) params[segment.trim('{', '}')] = parts[i]
                else if (segment != parts[i]) return null
            }
            return params
        }
    }

    private val gson = GsonBuilder().serializeNulls().create()

    private val routes = listOf(
        Route("GET", "branding", false, ::branding),
        Route("GET", "configuration", false, ::configuration),
        Route("POST", "check-version", false, ::checkVersion),
        Route("POST", "auth/login", false, ::loginPassword),
        Route("POST", "auth/sms/request", false, ::requestSmsCode),
        Route("POST", "auth/sms/login", false, ::loginSms),
        Route("POST", "auth/refresh", false, ::refresh),
        Route("GET", "modules", true, ::modules),
        Route("GET", "license", true, ::license),
        Route("POST", "license/accept", true, ::acceptLicense),
        Route("GET", "profile", true, ::profile),
        Route("GET", "dashboard", true, ::dashboard),
        Route("GET", "evaluations/interviews", true) { ok(store.file("evaluations").asJsonObject.get("interviews")) },
        Route("GET", "competencies/tests", true) { ok(store.file("competencies")) },
        Route("GET", "kpi", true) { ok(store.file("kpi")) },
    ) + listOf<(StubDispatcher, StubStore) -> List<Route>>(
        // the paths of each feature, one file each beside this one
        ::appRoutes,
        ::favoritesRoutes,
        ::personalDataRoutes,
        ::learningProgramsRoutes,
        ::coreScreensRoutes,
        ::authRoutes,
        ::myTeamRoutes,
        ::shopRoutes,
        ::profileRoutes,
        ::resultsRoutes,
        ::infoRoutes,
        ::messagesRoutes,
        ::evaluationsRoutes,
        ::discoverRoutes,
        ::tasksRoutes,
        ::eventsRoutes,
        ::ratingRoutes,
        ::isNewRoutes,
    ).flatMap { it(this, store) }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val response = synchronized(store) { answer(request) }
        if (log) println("${request.method} ${request.path} -> ${response.status}")
        return response
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val method = request.method ?: "GET"
        // The app's base URL ends in /v<api version>/; the version segment is not part of the path.
        val path = (request.requestUrl?.encodedPath ?: "/").trim('/').replace(Regex("^v\\d+(/|$)"), "")
        val parts = path.split('/')
        for (route in routes) {
            val params = route.match(method, parts) ?: continue
            val session = bearerToken(request)?.let { store.sessionByAccessToken(it) }
            if (route.signedIn && session == null) {
                return error(3009, "Access token is missing, invalid or expired", 401)
                    .addHeader("WWW-Authenticate", "Bearer")
            }
            if (route.signedIn) accessCodeDemand(this, store, session!!, path)?.let { return it }
            return route.handler(Call(request, params, session, jsonBody(request)))
        }
        return error(404, "No such endpoint: $method /$path", 404)
    }

    private fun bearerToken(request: RecordedRequest): String? =
        request.getHeader("Authorization")?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() }

    private fun jsonBody(request: RecordedRequest): JsonObject {
        val text = request.body.clone().readUtf8()
        if (text.isBlank()) return JsonObject()
        return try {
            JsonParser.parseString(text).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        } catch (e: Exception) {
            JsonObject()
        }
    }

    // ---- start: branding, configuration, update check ----

    private fun branding(call: Call): MockResponse {
        // The user may type the portal address with a scheme or a path; only the host counts.
        val domain = call.query("domain").orEmpty().trim()
            .substringAfter("://").substringBefore('/').removePrefix("www.")
        val company = store.companyByDomain(domain) ?: return error(3026, "No portal at $domain")
        return ok(company.get("branding"))
    }

    private fun configuration(call: Call): MockResponse {
        val company = call.query("company_id")?.toIntOrNull()?.let { store.company(it) }
            ?: return error(3012, "Unknown company")
        return ok(company.getAsJsonObject("configuration").deepCopy().apply {
            add("branding", company.get("branding"))
        })
    }

    private fun checkVersion(call: Call): MockResponse {
        val company = call.int("company_id")?.let { store.company(it) } ?: return error(3012, "Unknown company")
        // The build's file is kept relative in the seed and served on this server (AppRoutes).
        val build = company.get("last_build")?.takeIf { it.isJsonObject }?.deepCopy()?.asJsonObject ?: return ok(JsonNull.INSTANCE)
        build.addProperty("url", call.request.requestUrl!!.newBuilder().encodedPath("/" + build.get("url").asString).query(null).build().toString())
        return ok(build)
    }

    // ---- sign-in ----

    private fun loginPassword(call: Call): MockResponse {
        val companyId = call.int("company_id") ?: return error(3012, "Unknown company")
        val login = call.string("login").orEmpty().trim().lowercase()
        val lockedUntil = lockedLogins[login] ?: 0L
        if (lockedUntil > System.currentTimeMillis()) return locked((lockedUntil - System.currentTimeMillis()) / 1000 + 1)
        val user = store.userByLogin(companyId, login)
        if (user == null || user.get("password").asString != call.string("pass")) {
            val failures = (failedLogins[login] ?: 0) + 1
            failedLogins[login] = failures
            if (failures >= MAX_FAILED_LOGINS) {
                failedLogins.remove(login)
                lockedLogins[login] = System.currentTimeMillis() + LOCK_SECONDS * 1000
                return locked(LOCK_SECONDS)
            }
            return error(3004, "Invalid login or password")
        }
        failedLogins.remove(login)
        return signedIn(user)
    }

    /** Failed password attempts in a row, and logins locked until a time, by login. */
    private val failedLogins = mutableMapOf<String, Int>()
    private val lockedLogins = mutableMapOf<String, Long>()

    /** Error 3017 "login locked" with the seconds until the next attempt in its log. */
    private fun locked(seconds: Long): MockResponse {
        val response = error(3017, "Too many failed attempts, the login is locked")
        val body = JsonParser.parseString(response.getBody()!!.readUtf8()).asJsonObject
        body.getAsJsonObject("error").add("log", JsonObject().apply { addProperty("expires_in", seconds) })
        return response.setBody(gson.toJson(body))
    }

    private fun requestSmsCode(call: Call): MockResponse {
        val companyId = call.int("company_id") ?: return error(3012, "Unknown company")
        val phone = call.string("phone").orEmpty()
        val user = store.userByPhone(companyId, phone) ?: return error(3002, "No user with this phone")
        val code = user.get("sms_code").asString
        store.putSmsCode(companyId, phone, code)
        // No SMS leaves the stand-in: the code is printed instead.
        println("SMS code for $phone: $code")
        return ok(JsonObject().apply {
            addProperty("resend_time", 60)
            addProperty("expire_time", 300)
            addProperty("is_new_code", 1)
        })
    }

    private fun loginSms(call: Call): MockResponse {
        val companyId = call.int("company_id") ?: return error(3012, "Unknown company")
        val phone = call.string("phone").orEmpty()
        val sent = store.smsCode(companyId, phone) ?: return error(4004, "The code has expired, request a new one")
        if (sent != call.string("code")?.trim()) return error(4005, "Incorrect code")
        val user = store.userByPhone(companyId, phone) ?: return error(3002, "No user with this phone")
        store.dropSmsCode(companyId, phone)
        return signedIn(user)
    }

    private fun refresh(call: Call): MockResponse {
        val session = call.string("refresh_token")?.let { store.refresh(it) }
            ?: return error(3009, "Refresh token is invalid")
        return ok(tokens(session))
    }

    private fun signedIn(user: JsonObject): MockResponse {
        val session = store.signIn(user)
        return ok(tokens(session).apply {
            add("profile", store.profile(user))
            add("user_state", JsonObject().apply { addProperty("has_blocked_messages", 0) })
        })
    }

    private fun tokens(session: StubStore.Session) = JsonObject().apply {
        addProperty("access_token", session.accessToken)
        addProperty("refresh_token", session.refreshToken)
    }

    // ---- signed in: modules, licence, profile, dashboard ----

    private fun modules(call: Call): MockResponse =
        ok(store.company(call.session!!.companyId)!!.get("modules"))

    private fun license(call: Call): MockResponse =
        ok(JsonObject().apply { add("license", store.company(call.session!!.companyId)!!.get("license")) })

    private fun acceptLicense(call: Call): MockResponse {
        store.profile(store.user(call.session!!.userId)!!).addProperty("need_to_accept_license", 0)
        return ok(JsonPrimitive(1))
    }

    private fun profile(call: Call): MockResponse = ok(store.profile(store.user(call.session!!.userId)!!))

    // The "badge" widget shows the signed-in user's badges and the rating's categories.
    private fun dashboard(call: Call): MockResponse = ok(JsonObject().apply {
        val widgets = store.file("dashboard").asJsonObject.getAsJsonArray("widgets").deepCopy()
        widgets.map { it.asJsonObject }.filter { it.get("type").asString == "badge" }
            .forEach { it.add("data", ownBadges(store, call.session!!.userId)) }
        add("widgets", widgets)
        add("profile", store.profile(store.user(call.session!!.userId)!!))
    })

    // ---- the platform's envelope {success, error{code, message}} ----

    fun ok(success: JsonElement): MockResponse = json(200, JsonObject().apply { add("success", success) })

    fun error(code: Int, message: String, status: Int = 200): MockResponse =
        json(status, JsonObject().apply {
            add("success", JsonNull.INSTANCE)
            add("error", JsonObject().apply {
                addProperty("code", code)
                addProperty("message", message)
            })
        })

    private fun json(status: Int, body: JsonObject) = MockResponse()
        .setResponseCode(status)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(body))
}
