/*
 * Stand-in for the learning platform's server (not the platform itself). A small HTTP server on
 * 127.0.0.1 (okhttp's MockWebServer with our own dispatcher) that keeps the platform's data in
 * memory, seeded from the JSON files of stubs/server/data, answers the app's requests from that
 * data, keeps what the app sends so later reads show it, issues an access and a refresh token at
 * sign-in, checks them and renews them. It computes nothing else of what the platform does.
 *
 * Start it from a shell:  StubServer.main(arrayOf("8080")) prints the address to give the app as
 * its API address (config_api_url); from a test:  val server = StubServer().start()  (a free port)
 * and server.stop() at the end.
 *
 * Requests go to <address>/v<api version>/<path>; the version segment is optional. Answers use the
 * platform's envelope {"success": ..., "error": {"code", "message"}}; failures that the app shows
 * (wrong password, wrong code...) come with HTTP 200 and an error code. A path marked "token" needs
 * the header "Authorization: Bearer <access token>"; without a valid one the answer is HTTP 401
 * with error code 3009 (the app signs out on it, or renews the token first).
 *
 * | Method | Path                   | Token | Returns (success)                                          |
 * |--------|------------------------|-------|------------------------------------------------------------|
 * | GET    | branding?domain=       |       | the company's branding for a portal address; error 3026     |
 * | GET    | configuration?company_id= |    | the company's configuration (with its branding); error 3012 |
 * | POST   | check-version          |       | {company_id, is_market, is_united} -> last build {url,      |
 * |        |                        |       | filesize, version, description...} or null; the url is on  |
 * |        |                        |       | this server (files/app/{name}, served by AppRoutes)         |
 * | POST   | auth/login             |       | {company_id, login, pass} -> {access_token, refresh_token,  |
 * |        |                        |       | profile, user_state}; error 3004; the third failure in a   |
 * |        |                        |       | row locks the login: error 3017, log {expires_in: 60}      |
 * | POST   | auth/sms/request       |       | {phone, company_id} -> {resend_time, expire_time,           |
 * |        |                        |       | is_new_code}; the code is printed; error 3002              |
 * | POST   | auth/sms/login         |       | {phone, code, company_id} -> as auth/login; error 4004/4005 |
 * | POST   | auth/refresh           |       | {refresh_token} -> {access_token, refresh_token}; the old   |
 * |        |                        |       | pair stops working; error 3009                             |
 * | GET    | modules                | token | the company's modules                                      |
 * | GET    | license                | token | {license: text}                                            |
 * | POST   | license/accept         | token | 1; the profile's need_to_accept_license becomes 0           |
 * | GET    | profile?withGroups=1   | token | the user's profile                                         |
 * | GET    | dashboard              | token | {widgets, profile}                                         |
 * | GET    | evaluations/tests      | token | {levels} (module settings of "evaluations")                |
 * | GET    | evaluations/interviews | token | {levels} (module settings of "evaluations")                |
 * | GET    | competencies/tests     | token | {tests} (module settings of "competencies")                |
 * | GET    | kpi                    | token | the KPI list (module settings of "kpi")                     |
 * SSO, registration, password restore and verification: see AuthRoutes.kt.
 */
package com.elberex.stubserver

import java.net.InetAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockWebServer

class StubServer(val store: StubStore = StubStore.load(), log: Boolean = false) {

    private val server = MockWebServer().apply { dispatcher = StubDispatcher(store, log) }

    /** Starts listening on 127.0.0.1:[port]; 0 picks a free port. */
    fun start(port: Int = 0): StubServer {
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    /** The address to give the app as its API address, e.g. http://127.0.0.1:8080 (no slash at the end). */
    val url: String
        get() = "http://127.0.0.1:${server.port}"

    /** Makes every access token issued so far invalid, so the app's next request has to renew it. */
    fun expireAccessTokens() = synchronized(store) { store.expireAccessTokens() }

    /** The paths, with their queries, of the requests answered since the last call, in order. */
    fun takeRequestPaths(): List<String> = generateSequence { server.takeRequest(0, TimeUnit.SECONDS) }.map { it.path.orEmpty() }.toList()

    fun stop() = server.shutdown()

    companion object {
        /** Starts the stand-in on the port given as the first argument (8080 if none) until stopped. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer(log = true).start(args.firstOrNull()?.toInt() ?: 8080)
            println(server.url)
            val stopped = CountDownLatch(1)
            Runtime.getRuntime().addShutdownHook(Thread {
                server.stop()
                stopped.countDown()
            })
            stopped.await()
        }
    }
}
