package com.elberex.attestation

import android.view.View
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.attestation.screens.competencies.competencies_answers_grid.CompetenciesAnswersGridScreen
import com.elberex.attestation.screens.competencies.competenies_details.CompetenciesDetailsWrapperScreen
import com.elberex.attestation.screens.competencies.competency_process.CompetencyProcessScreen
import com.elberex.attestation.screens.interviews.details.InterviewDetailsScreen
import com.elberex.attestation.screens.tests.details.TestDetailsScreen
import com.elberex.attestation.screens.tests.grid_answers.TestAnswersGridScreen
import com.elberex.attestation.screens.tests.process.AttestationScreen
import com.elberex.attestation.screens.tests.results.TestResultScreen
import com.elberex.click
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.settle
import com.elberex.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.text.DateFormat
import java.util.Date

// The jobs of the evaluations module (H01-H05), started from the module's router in the activity
// the app shows a module in, against the stand-in server.
@RunWith(RobolectricTestRunner::class)
@Config(application = AttestationTestApp::class)
class AttestationJobsTest {

    private val app get() = RuntimeEnvironment.getApplication() as AttestationTestApp

    @After
    fun tearDown() {
        app.server.stop()
    }

    // H01-H03: the tests are listed by level with their attempts; a test's details open, the test is
    // taken question by question (single and multiple choice, each checked) to its result, which
    // goes to the server
    @Test
    fun aListedTestIsTakenToItsResult() {
        val (activity, router) = app.startModule(43803, AttestationAndroidRouter::class.java)
        val root = activity.get().window.decorView
        settle({ router.currentScreen to texts(root) }) {
            texts(root).containsAll(listOf("Basic level", "Product basics", "Safety rules"))
        }

        click(root, "Product basics")
        settle({ texts(root) }) { router.currentScreen is TestDetailsScreen && "Start" in texts(root) }
        assertTrue(texts(root).containsAll(listOf("2 questions", "10 minutes", "Attempt 0 of 3")))

        click(root, "Start")
        for (i in 1..2) {
            settle({ texts(root) }) { router.currentScreen is AttestationScreen && "$i of 2" in texts(root) && "Check" in texts(root) }
            // the newest line is right; of the two services that come with an order one is picked
            click(root, if ("Line A" in texts(root)) "Line A" else "Delivery")
            ShadowLooper.idleMainLooper()
            click(root, "Check")
            ShadowLooper.idleMainLooper()
            assertTrue(texts(root).contains(if ("Line A" in texts(root)) "Correct" else "Wrong"))
            click(root, if (i == 1) "Next" else "Finish")
        }
        settle({ texts(root) }) { router.currentScreen is TestResultScreen && "Try again" in texts(root) }
        // one of two questions right
        assertTrue(texts(root).toString(), "50%" in texts(root))

        fun sent() = synchronized(app.server.store) {
            app.server.store.file("evaluations").asJsonObject.getAsJsonArray("test_statistics")
                .map { it.asJsonObject }.firstOrNull { it.get("id").asInt == 11 }
        }
        val statistics = app.assembly.getInstance(TestStatisticProvider::class.java)
        settle { sent() != null && !statistics.getObject(11).changed }
        assertEquals(1, sent()!!.get("user_scores").asInt)

        // the result read again once the server's statistic is stored keeps the attempt's score
        val shown = router.currentScreen
        router.startTestResultScreen(11)
        settle({ texts(root) }) { router.currentScreen !== shown && "Try again" in texts(root) }
        assertTrue(texts(root).toString(), "50%" in texts(root))

        // the answers of the attempt: the first question right, the second wrong
        click(root, "See the answers")
        fun grid() = (router.currentScreen as? TestAnswersGridScreen)?.let { texts((it.view as AndroidView<*>).root) }.orEmpty()
        settle({ grid() }) { "Wrong" in grid() }
        assertEquals(grid().toString(), listOf("Correct", "Wrong"), grid().filter { it == "Correct" || it == "Wrong" })
    }

    private fun openModule(): Pair<View, AttestationAndroidRouter> {
        val (activity, router) = app.startModule(43803, AttestationAndroidRouter::class.java)
        val root = activity.get().window.decorView
        settle({ texts(root) }) { "Product basics" in texts(root) }
        return root to router
    }

    // H04: a survey's details (the first commit has no survey answering screen behind its start)
    @Test
    fun aSurveysDetailsShow() {
        val (root, router) = openModule()
        router.startInterviewDetailsScreen(21)
        settle({ texts(root) }) { router.currentScreen is InterviewDetailsScreen && "Onboarding survey" in texts(root) }

        assertTrue(texts(root).containsAll(listOf("1 question", "Tell us how your first weeks went.", "Start")))
    }

    // H05: a competency test is answered from its details, its result shows the competencies and
    // the answers grid
    @Test
    fun aCompetencyTestIsAnsweredAndItsResultShown() {
        val (root, router) = openModule()
        // The details don't join a sync that runs as they open (they'd read what it hasn't stored
        // yet): the user opens them once the module's sync has stored the test.
        settle {
            !app.assembly.getInstance(CompetenciesSynchronizationService::class.java).inProgress() &&
                app.assembly.getInstance(CompetenciesProvider::class.java).getObject(1) != null
        }
        router.startCompetencyDetailsScreen(1)
        settle({ texts(root) }) { "Negotiation" in texts(root) && "Start" in texts(root) }

        click(root, "Start")
        settle({ texts(root) }) { router.currentScreen is CompetencyProcessScreen && "Check" in texts(root) }
        click(root, "Offer a service instead")
        ShadowLooper.idleMainLooper()
        click(root, "Check")
        ShadowLooper.idleMainLooper()
        assertTrue("Correct" in texts(root))
        click(root, "Next")
        settle({ texts(root) }) { "Listening" in texts(root) && "Check" in texts(root) }
        click(root, "Listening")
        ShadowLooper.idleMainLooper()
        click(root, "Check")
        ShadowLooper.idleMainLooper()
        click(root, "Finish")

        fun resultShown() = router.currentScreen is CompetenciesDetailsWrapperScreen && "Your result: 75%" in texts(root)
        // A result whose sending hasn't ended shows "not loaded yet" with a refresh: the user taps it.
        runCatching { settle({ texts(root) }) { resultShown() } }.onFailure {
            root.findViewById<View>(com.elberex.R.id.refresh).performClick()
            settle({ texts(root) }) { resultShown() }
        }
        assertTrue(texts(root).containsAll(listOf("Strongest competencies", "Competencies to improve")))
        // the day it was finished on
        val today = DateFormat.getDateInstance(DateFormat.SHORT).format(Date())
        assertTrue(texts(root).toString(), texts(root).any { it.startsWith("#") && today in it })

        // its answers as a grid: the first right, the second (one of two right options) wrong
        click(root, "See the answers")
        fun grid() = (router.currentScreen as? CompetenciesAnswersGridScreen)?.let { texts((it.view as AndroidView<*>).root) }.orEmpty()
        settle({ grid() }) { "Wrong" in grid() }
        assertEquals(grid().toString(), listOf("Correct", "Wrong"), grid().filter { it == "Correct" || it == "Wrong" })
    }
}
