package com.elberex.attestation

import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.elberex.AppHost
import com.elberex.R
import com.elberex.SignedInApp
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.competencies.competencies_answers_grid.CompetenciesAnswersGridScreen
import com.elberex.attestation.screens.competencies.competenies_details.CompetenciesDetailsWrapperScreen
import com.elberex.attestation.screens.interviews.details.InterviewDetailsScreen
import com.elberex.attestation.screens.tests.details.TestDetailsScreen
import com.elberex.attestation.screens.tests.grid_answers.TestAnswersGridScreen
import com.elberex.attestation.screens.tests.results.TestResultScreen
import com.elberex.core.activity.LauncherActivity
import com.elberex.core.services.auth.AuthStorage
import com.elberex.stubserver.StubStore
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.DateFormat
import java.util.Date
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.StorageVolumeBuilder

// The evaluations module from the drawer's "Tests and surveys", against the
// stand-in server: its tabs, a test taken to its result, a survey answered, a competency test
// answered, a test's pictures downloaded for offline use.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class, qualifiers = "w411dp-h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class AttestationJobsTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /** Signed in, "Tests and surveys" opened from the drawer, on [tab] if given. */
    private fun openEvaluations(tab: String? = null, seed: (StubStore) -> Unit = {}) {
        host.startSignedIn(javaClass, seed = seed)
        host.openDrawer()
        host.click("Tests and surveys")
        host.waitFor("Product basics")
        if (tab != null) {
            host.click(tab)
            host.settleNetwork()
        }
    }

    private fun statistic(list: String, id: Int): JsonObject? = synchronized(host.server.store) {
        host.server.store.file("evaluations").asJsonObject.getAsJsonArray(list)
            .map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id }?.deepCopy()
    }

    private fun test(id: Int): JsonObject = synchronized(host.server.store) {
        host.server.store.file("evaluations").asJsonObject.getAsJsonObject("tests").getAsJsonArray("levels")
            .flatMap { it.asJsonObject.getAsJsonArray("tests") }.map { it.asJsonObject }.first { it.get("id").asInt == id }.deepCopy()
    }

    // The surveys tab lists the seed's survey with its question count
    @Test
    fun theSurveysTabListsTheSurvey() {
        openEvaluations("Surveys")
        host.waitFor("Onboarding survey")
        assertTrue(host.texts().containsAll(listOf("Tests", "Surveys", "Competencies", "1 question")))
    }

    // A survey is answered from its details, an option and a comment; the answers reach the
    // server and the survey shows as completed
    @Test
    fun aSurveyIsAnsweredAndItsAnswersReachTheServer() {
        openEvaluations("Surveys")
        host.click("Onboarding survey")
        host.waitFor("Start")
        assertEquals("InterviewDetailsScreen", host.screen()?.javaClass?.simpleName)

        host.click("Start")
        host.waitFor("1. How clear were your first tasks?")
        assertTrue(host.texts().containsAll(listOf("Clear", "Partly clear", "Not clear", "Write a comment")))
        host.click("Partly clear")
        comment("More pairing in the first week")
        host.click("Finish")
        host.settle { host.screen() is InterviewDetailsScreen && "Completed" in host.texts() }
        assertTrue(host.texts().toString(), "Completed" in host.texts() && "Start" !in host.texts())

        host.settle { statistic("interview_statistics", 21) != null }
        val sent = statistic("interview_statistics", 21)!!
        assertEquals(1, sent.get("completed").asInt)
        val result = sent.getAsJsonArray("user_results").single().asJsonObject
        assertEquals(201, result.get("id").asInt)
        assertEquals("More pairing in the first week", result.get("user_comment").asString)
        val chosen = result.getAsJsonArray("user_answers").map { it.asJsonObject }
            .filter { it.get("correct").asInt == 1 }.map { it.get("id").asInt }
        assertEquals(listOf(2002), chosen)
    }

    /** Types into the shown comment field as a user does: the field is tapped (focused) first. */
    private fun comment(text: String) {
        val field = host.views().filterIsInstance<EditText>().first { it.hint?.toString() == "Write a comment" }
        field.requestFocus()
        // Robolectric keeps the activity's focused view apart from the views' own focus
        shadowOf(host.top()).setCurrentFocus(field)
        field.setText(text)
        host.settle()
    }

    // A listed test's details open, the test is taken question by question (single and
    // multiple choice, each checked) to its result against the test's pass mark; what the server
    // keeps agrees with the result shown; on Robolectric's default screen
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun aListedTestIsTakenToItsResult() {
        openEvaluations()
        host.click("Product basics")
        host.waitFor("Start")
        assertTrue(host.texts().containsAll(listOf("2 questions", "10 minutes", "Attempt 0 of 3")))
        // seen, the test is no longer new on the server
        host.settle { test(11).get("is_new").asInt == 0 }
        assertEquals(0, test(11).get("is_new").asInt)

        host.click("Start")
        for (i in 1..2) {
            host.waitFor("$i of 2")
            // the newest line is right; of the two services that come with an order one is picked
            val first = "Line A" in host.texts()
            host.click(if (first) "Line A" else "Delivery")
            host.click("Check")
            assertTrue(host.texts().contains(if (first) "Correct" else "Wrong"))
            host.click(if (i == 1) "Next" else "Finish")
        }
        host.settle { host.screen() is TestResultScreen && "Try again" in host.texts() }
        // one of two questions right, against the test's pass mark of 70%
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("50%", "Pass mark: 70%")) &&
            host.texts().any { it.startsWith("Fewer than 70% of your answers are correct") })

        val statistics = AppHost.assembly().getInstance(TestStatisticProvider::class.java)
        host.settle { statistic("test_statistics", 11) != null && !statistics.getObject(11).changed }
        assertEquals(1, statistic("test_statistics", 11)!!.get("user_scores").asInt)

        // the answers of the attempt: the first question right, the second wrong
        host.click("See the answers")
        host.settle { host.screen() is TestAnswersGridScreen && "Wrong" in host.texts() }
        assertEquals(listOf("Correct", "Wrong"), host.texts().filter { it == "Correct" || it == "Wrong" })

        // Back on the list, the test's row shows its attempts and its score of its maximum
        repeat(3) { host.back() }
        host.waitFor("1 of 3 attempts, 1 of 2 points")
    }

    // A test is added to favourites from its details' menu; the favourite reaches the server;
    // on Robolectric's default screen
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun aTestIsAddedToFavourites() {
        openEvaluations()
        host.click("Product basics")
        host.waitFor("Start")
        host.views().filterIsInstance<Toolbar>().first { it.menu.findItem(R.id.favorite) != null }
            .menu.performIdentifierAction(R.id.favorite, 0)
        host.settle { favourites().any { it.get("entity_id").asInt == 11 } }
        val favourite = favourites().single { it.get("entity_id").asInt == 11 }
        assertEquals("test", favourite.get("entity_type").asString)
    }

    /** The signed-in user's favourites as the stand-in keeps them. */
    private fun favourites(): List<JsonObject> {
        val token = AppHost.assembly().getInstance(AuthStorage::class.java).accessToken
        val request = Request.Builder().url(host.server.url + "/v1/favorites").header("Authorization", "Bearer $token").build()
        return OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body!!.string()) }.asJsonObject
            .getAsJsonObject("success").getAsJsonArray("favorites").map { it.asJsonObject }
    }

    // A competency test's details show its counts; it is answered, its result shows the
    // competencies and the answers grid
    @Test
    fun aCompetencyTestIsAnsweredAndItsResultShown() {
        openEvaluations("Competencies")
        host.click("Negotiation")
        host.waitFor("Start")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("2 questions", "10 minutes", "Attempt 0 of 3")))

        host.click("Start")
        host.waitFor("Offer a service instead")
        host.click("Offer a service instead")
        host.click("Check")
        assertTrue("Correct" in host.texts())
        host.click("Next")
        host.waitFor("Listening")
        host.click("Listening")
        host.click("Check")
        host.click("Finish")

        fun resultShown() = host.screen() is CompetenciesDetailsWrapperScreen && "Your result: 75%" in host.texts()
        // A result whose sending hasn't ended shows "not loaded yet" with a refresh: the user taps it.
        host.settle { resultShown() || "The result is not loaded yet" in host.texts() }
        if (!resultShown()) {
            host.click(R.id.refresh)
            host.settle { resultShown() }
        }
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Your result: 75%", "Strongest competencies", "Competencies to improve")))
        // the day it was finished on
        val today = DateFormat.getDateInstance(DateFormat.SHORT).format(Date())
        assertTrue(host.texts().toString(), host.texts().any { it.startsWith("#") && today in it })

        // its answers as a grid: the first right, the second (one of two right options) wrong
        host.click("See the answers")
        host.settle { host.screen() is CompetenciesAnswersGridScreen && "Wrong" in host.texts() }
        assertEquals(listOf("Correct", "Wrong"), host.texts().filter { it == "Correct" || it == "Wrong" })
    }

    // A competency test taken once and since withdrawn (the server keeps only its statistic),
    // opened from a link as the app takes one while open (home tab skipped): its result can't be
    // read and the screen says so instead of staying blank
    @Test
    fun aWithdrawnCompetencyTestsResultShowsAnError() {
        openEvaluations("Competencies") {
            it.file("competencies_details").asJsonObject.getAsJsonArray("statistics").add(JsonParser.parseString(
                """{"id": 2, "completed": 1, "current_turn": 1, "percent": 50, "competencies": [], "user_results": []}"""))
        }
        // started as launch does, but looked for while the message shows (launch settles past it)
        host.top().startActivity(host.link("evaluation/competencies/2?isSkipHomeScreen=true").setClass(host.app, LauncherActivity::class.java))
        host.waitFor(host.app.getString(R.string.common_internet_connect_error_alert_text))
        assertTrue(host.screen() is CompetenciesDetailsWrapperScreen)
    }

    // A test with a picture in its questions offers its content for offline use; it downloads
    @Test
    fun aTestsPicturesDownload() {
        openEvaluations()
        deviceStorage()
        host.click("Safety rules")
        host.waitFor("Download content")
        assertTrue(host.screen() is TestDetailsScreen)

        host.click("Download content")
        // the warning about mobile data, accepted
        host.click("Continue")
        host.waitFor("Downloaded")
    }

    /** The device's storage, with room, where the app keeps downloads (Robolectric has none). */
    private fun deviceStorage() {
        val dir = host.app.getExternalFilesDirs(null).first()
        shadowOf(host.app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("primary", dir, "Storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).build()
        )
    }
}
