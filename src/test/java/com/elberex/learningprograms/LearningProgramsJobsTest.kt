package com.elberex.learningprograms

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.elberex.learning_programs.R
import com.elberex.learningprograms.screens.main.LearningProgramsScreen
import com.elberex.learningprograms.screens.details.PhoneLearningProgramDetailsScreen
import com.elberex.learningprograms.screens.comments.ProgramCommentsScreen
import com.elberex.learningprograms.screens.edit_rating.EditRatingScreen
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.elberex.click
import com.elberex.settle
import com.elberex.settleNetwork
import com.elberex.texts
import com.elberex.learningprograms.screens.test.process.ProgramMaterialTestScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

// The jobs of the learning programs module (I01-I07), each started from the module's router in the
// activity the app shows a module in, against the stand-in server.
@RunWith(RobolectricTestRunner::class)
@Config(application = LearningProgramsTestApp::class)
class LearningProgramsJobsTest {

    private val app get() = RuntimeEnvironment.getApplication() as LearningProgramsTestApp

    @After
    fun tearDown() {
        app.server.stop()
    }

    fun openCatalogue(): Pair<View, LearningProgramsRouter> {
        val (activity, router) = app.startModule(43802, LearningProgramsRouter::class.java)
        val root = activity.get().window.decorView
        settle({ texts(root) }) { router.currentScreen is LearningProgramsScreen && "Welcome to the company" in texts(root) }
        return root to router
    }

    // I01: the catalogue lists the programs by category; a tag filters them
    @Test
    fun theCatalogueListsTheProgramsAndATagFiltersThem() {
        val (root, _) = openCatalogue()
        assertTrue(texts(root).containsAll(listOf("Onboarding", "Leading a team")))

        click(root, "management")
        settle({ texts(root) }) { "Welcome to the company" !in texts(root) }

        assertTrue("Leading a team" in texts(root))
    }

    // I01: the search finds a material and the program it is in
    @Test
    fun theSearchFindsAMaterial() {
        val (root, _) = openCatalogue()
        val search = root.findViewById<Toolbar>(com.elberex.R.id.toolbar).menu.findItem(R.id.lp_action_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("handbook", false)

        settle({ texts(root) }) { "Company handbook" in texts(root) }
        assertFalse("Leading a team" in texts(root))
    }

    // I02: a program's details show its sections, materials and progress
    @Test
    fun detailsShowTheMaterialsAndTheProgress() {
        val (root, _) = openProgram()

        assertTrue(texts(root).containsAll(listOf("Getting started", "Company handbook")))
        assertEquals("0%", root.findViewById<TextView>(R.id.percent).text.toString())
    }

    private fun openProgram(): Pair<View, LearningProgramsRouter> {
        val (root, router) = openCatalogue()
        click(root, "Welcome to the company")
        settle({ texts(root) }) { router.currentScreen is PhoneLearningProgramDetailsScreen && "Welcome video" in texts(root) }
        return root to router
    }

    // I07: the program's comments are read, and one written shows with them
    @Test
    fun commentsAreReadAndWritten() {
        val (root, router) = openProgram()
        click(root, "Comments")
        settle({ texts(root) }) { router.currentScreen is ProgramCommentsScreen && texts(root).containsAll(listOf("1 comment", "Where do I find the buddy list?")) }
        settleNetwork()

        root.findViewById<EditText>(com.elberex.core.R.id.input).setText("Thanks, found it")
        root.findViewById<View>(com.elberex.core.R.id.send).performClick()
        settle({ texts(root) }) { texts(root).containsAll(listOf("2 comments", "Thanks, found it")) && root.findViewById<EditText>(com.elberex.core.R.id.input).text.isEmpty() }
    }

    // I06: a program is rated and reviewed; the review is kept by the server
    @Test
    fun aProgramIsRatedAndReviewed() {
        val (root, router) = openProgram()
        root.findViewById<RatingBar>(R.id.rating_bar).rating = 4f
        settle({ texts(root) }) { router.currentScreen is EditRatingScreen && root.findViewById<View>(R.id.review_input) != null }

        root.findViewById<EditText>(R.id.review_input).setText("Clear and short")
        root.findViewById<View>(R.id.mark_button).performClick()
        settle({ texts(root) }) { router.currentScreen is PhoneLearningProgramDetailsScreen }
        fun review() = synchronized(app.server.store) {
            app.server.store.file("learning_programs").asJsonObject.getAsJsonArray("feedback")
                .map { it.asJsonObject }.firstOrNull { it.get("comment")?.asString == "Clear and short" }
        }
        settle { review() != null }
        assertEquals(4, review()!!.get("mark").asInt)
    }

    // I05: a material test is taken question by question; the unanswered one is reported, the
    // result shows the score against the pass mark
    @Test
    fun aMaterialTestIsTakenToItsResult() {
        val (root, router) = openProgram()
        router.startMaterialTestScreen(702, 501)
        settle({ texts(root) }) { router.currentScreen is ProgramMaterialTestScreen && "Your buddy" in texts(root) }
        click(root, "Your buddy")
        click(root, "Next")
        settle({ texts(root) }) { "2 of 2" in texts(root) }
        assertFalse("Finish" in texts(root))

        click(root, "2 of 2")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Question 1", "Answered", "Question 2", "No answer"), texts(ShadowDialog.getLatestDialog().window!!.decorView))
        ShadowDialog.getLatestDialog().dismiss()

        click(root, "Nowhere")
        settle { "Finish" in texts(root) }
        click(root, "Finish")
        settle({ texts(root) }) { ShadowDialog.getLatestDialog()?.let { it.isShowing && "50%" in texts(it.window!!.decorView) } == true }
        assertTrue("Needed to pass: 70%" in texts(ShadowDialog.getLatestDialog().window!!.decorView))
    }
}
