/*
 * Runs the personal data flow end to end against a local StubServer. setUp starts the server,
 * signs in over plain HTTP to get an access token, and builds an interactor whose two services
 * share one client that adds that token to every request. The test loads the form through the
 * interactor, fills one answer and sends the whole form back. It then checks which question ids
 * the server lists as errors. tearDown stops the server after each test, so every test gets a
 * fresh one.
 */
package com.elberex.core.screens.personal_data

import com.elberex.core.events.AndroidAppEventBus
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.screens.personal_data.data.beans.Value
import com.elberex.stubserver.StubServer
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// Personal data rule: a form without a required answer comes back with that question named.
@RunWith(RobolectricTestRunner::class)
class PersonalDataInteractorTest {

    private lateinit var server: StubServer
    private lateinit var interactor: PersonalDataInteractor

    @Before
    fun setUp() {
        server = StubServer().start()
        // Sign-in has to come after start, since it posts to the running server's URL.
        val token = signIn()
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
        val eventBus = AndroidAppEventBus(RuntimeEnvironment.getApplication())
        val baseUrl = server.url + "/v1/"
        interactor = PersonalDataInteractor(
            PersonalDataApiService(baseUrl, client, eventBus),
            PersonalDataUploadApiService(baseUrl, client, eventBus)
        )
    }

    @After
    fun tearDown() = server.stop()

    private fun signIn(): String {
        val body = """{"company_id":1,"login":"anna.petrova","pass":"Anna-2026!"}"""
            .toRequestBody("application/json".toMediaType())
        // The token is read from success.access_token of the reply. A reply without a body throws
        // at body!! before any parsing.
        val response = OkHttpClient().newCall(Request.Builder().url(server.url + "/v1/auth/login").post(body).build())
            .execute().body!!.string()
        return JsonParser.parseString(response).asJsonObject.getAsJsonObject("success").get("access_token").asString
    }

    private fun answer(question: Question, text: String) {
        question.value = Value().apply { value = text }
    }

    @Test
    fun missingRequiredAnswerIsNamedInTheError() {
        val form = interactor.getPersonalDataSections().blockingGet()
        // form.values.first() is the first section's question list, so index 1 is its second
        // question, and only that one gets an answer.
        answer(form.values.first()[1], "l")

        val response = interactor.sendPersonalData(form).blockingGet()

        // The mapped ids must be exactly [11], so any other or further error entry fails the test.
        assertEquals(listOf(11), response.error.errorLog.map { it.id })
    }
}
