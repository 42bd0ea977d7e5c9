package com.elberex.attestation

import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.providers.AttestationIsNewProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.finaltest.data.common.UserAnswers
import com.elberex.finaltest.data.common.UserResults
import java.util.LinkedList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// X05: the tests, surveys and competency tests of the module come from the server into the
// device's database by the module's sync; results and "seen" marks go back with it.
@RunWith(RobolectricTestRunner::class)
@Config(application = AttestationTestApp::class)
class AttestationSyncTest {

    private val app get() = RuntimeEnvironment.getApplication() as AttestationTestApp
    private fun <T> get(cls: Class<T>): T = BaseApp.getApplication().assembly.getInstance(cls)

    // the modules of the company, as the app has them from its configuration
    @Before
    fun setUp() {
        runBlocking { get(ConfigurationManager::class.java).apply { updateConfiguration(1); updateModules() } }
    }

    @After
    fun tearDown() {
        app.server.stop()
    }

    private fun sync() {
        var error: Exception? = null
        get(AttestationSynchronizationService::class.java).syncBlocking(object : UpdateListener {
            override fun onEndUpdate() {}
            override fun onError(e: Exception) {
                error = e
            }
        })
        error?.let { throw it }
    }

    @Test
    fun testsSurveysAndCompetencyTestsComeFromTheServer() {
        sync()

        assertEquals(listOf("Basic level"), get(TestLevelProvider::class.java).listOrdered.map { it.name })
        val tests = get(TestProvider::class.java).getListByLevelId(1)
        assertEquals(listOf("Product basics", "Safety rules"), tests.map { it.name })
        // the time limit is kept in seconds, new marks as the server gives them
        assertEquals(600, tests[0].timeLimit)
        assertEquals(1, get(TestProvider::class.java).getNewCount())
        val questions = get(TestQuestionProvider::class.java).getQuestionsByTestID(11)
        assertEquals(listOf(101, 102), questions.map { it.id })
        assertEquals(listOf("Line A", "Line B", "Line C"), questions[0].options.map { it.answer })

        assertEquals("Onboarding survey", get(InterviewProvider::class.java).getObject(21).name)
        assertEquals(1, get(InterviewQuestionProvider::class.java).getQuestionsByInterviewID(21).size)
        assertEquals(listOf("Negotiation"), get(CompetenciesProvider::class.java).tests.map { it.name })
    }

    @Test
    fun resultsOfATestTakenAndSeenMarksGoBackWithTheSync() {
        sync()
        get(TestStatisticProvider::class.java).addObject(TestStatistic().apply {
            id = 11
            currentTurn = 1
            completed = 1
            userScores = 2
            startTime = 100
            timestamp = 160
            completeDate = 200
            changed = true
            userResults = LinkedList(listOf(UserResults(101, "", LinkedList(listOf(UserAnswers().apply {
                id = 1001
                correct = true
            })))))
        })
        get(AttestationIsNewProvider::class.java).addTest(11)

        sync()

        val data = app.server.store.file("evaluations").asJsonObject
        val sent = data.getAsJsonArray("test_statistics").single().asJsonObject
        assertEquals(11, sent.get("id").asInt)
        assertEquals(2, sent.get("user_scores").asInt)
        val answer = sent.getAsJsonArray("user_results")[0].asJsonObject.getAsJsonArray("user_answers")[0].asJsonObject
        assertEquals(1001, answer.get("id").asInt)
        assertEquals(1, answer.get("correct").asInt)
        // the test is no longer new on the server nor in the app, and its statistic is sent
        assertFalse(get(TestProvider::class.java).getObject(11).isNew)
        assertTrue(get(AttestationIsNewProvider::class.java).getChangedIsNew().isEmpty())
        val kept = get(TestStatisticProvider::class.java).getObject(11)
        assertFalse(kept.changed)
        assertEquals(2, kept.userScores)
        assertNull(get(TestStatisticProvider::class.java).getChangedElements().firstOrNull())
    }
}
