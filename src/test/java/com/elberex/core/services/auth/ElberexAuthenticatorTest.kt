/*
 * Builds an OkHttpClient the way the app does, with its header interceptors and an
 * ElberexAuthenticator backed by AuthStorage. The client points at a MockWebServer whose
 * dispatcher plays the API. A call to /v1/profile gets a 401 unless it carries the renewed token,
 * so the only way to a 200 is through the authenticator's refresh. Each test seeds the stored
 * tokens first, then checks the call's code and what storage holds afterwards.
 */
package com.elberex.core.services.auth

import com.elberex.core.app.LocaleManager
import com.elberex.core.di.HeadersInterceptorProvider
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.keyvaluestore.KeyValueStore
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// Every signed-in call: an expired access token is renewed with the refresh token and the
// call repeated; a refused refresh lets the 401 reach the caller.
@RunWith(RobolectricTestRunner::class)
class ElberexAuthenticatorTest {

    private val server = MockWebServer()
    private lateinit var storage: AuthStorage
    private lateinit var client: OkHttpClient

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // Only a refresh body containing the token "r1" is accepted. Any other refresh
                // gets an error envelope with HTTP 200, so its body alone marks it as refused.
                request.path == "/v1/auth/refresh" ->
                    if (request.body.readUtf8().contains("\"r1\"")) {
                        MockResponse().setBody("""{"success":{"access_token":"a2","refresh_token":"r2"}}""")
                    } else {
                        MockResponse().setBody("""{"success":null,"error":{"code":3009,"message":"bad"}}""")
                    }
                // Only a request bearing a2, the token the accepted refresh hands out, is answered
                // with success.
                request.getHeader("Authorization") == "Bearer a2" -> MockResponse().setBody("""{"success":1}""")
                else -> MockResponse().setResponseCode(401)
                    .setBody("""{"success":null,"error":{"code":3009,"message":"expired"}}""")
            }
        }
        server.start()
        val context = RuntimeEnvironment.getApplication()
        storage = AuthStorage(KeyValueStore(context))
        val builder = OkHttpClient.Builder()
        HeadersInterceptorProvider(storage, "test-agent", LocaleManager(KeyValueStore(context)))
            .get().forEach { builder.addInterceptor(it) }
        // The authenticator's AuthInteractor points at the same server, so refresh calls land in
        // this dispatcher too.
        client = builder
            .authenticator(ElberexAuthenticator(AuthInteractor(server.url("/v1/").toString(), ErrorChecker(AndroidAppEventBus(context))), storage))
            .build()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun callProfile() =
        client.newCall(Request.Builder().url(server.url("/v1/profile")).build()).execute().code

    @Test
    fun expiredTokenIsRenewedAndTheCallRepeated() {
        storage.accessToken = "a1"
        storage.refreshToken = "r1"

        // A 200 means the repeated call carried a2.
        assertEquals(200, callProfile())
        assertEquals("a2", storage.accessToken)
        assertEquals("r2", storage.refreshToken)
        // There are three requests: the first call that got the 401, the refresh, and the repeated
        // call.
        assertEquals(3, server.requestCount)
    }

    @Test
    fun refusedRefreshLeavesThe401AndTheTokens() {
        storage.accessToken = "a1"
        storage.refreshToken = "old"

        // The refused refresh leaves the original 401 for the caller and writes no tokens.
        assertEquals(401, callProfile())
        assertEquals("a1", storage.accessToken)
        assertEquals("old", storage.refreshToken)
    }
}
