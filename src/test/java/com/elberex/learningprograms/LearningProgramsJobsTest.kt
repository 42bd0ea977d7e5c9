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
import com.elberex.learningprograms.screens.video.ProgramVideoAndroidScreen
import com.elberex.learningprograms.screens.longread.LongreadScreen
import com.elberex.learningprograms.data.db.providers.ProgramMaterialLongreadLastPageWatchProvider
import com.elberex.learningprograms.screens.scorm.ProgramScormScreen
import com.elberex.core.screens.pdf.PdfAndroidScreen
import com.elberex.core.screens.presentation.html.HtmlScreen
import com.elberex.core.providers.FileDownloadStateProvider
import android.webkit.WebView
import java.io.File
import org.robolectric.Shadows.shadowOf
import com.google.android.exoplayer2.ui.PlayerView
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

    // I03: tapping the video material asks about mobile data, then the video screen opens and plays
    // the video's file from the server
    @Test
    fun theVideoMaterialPlays() {
        val (root, router) = openProgram()
        click(root, "Welcome video")
        ShadowLooper.idleMainLooper()
        click(ShadowDialog.getLatestDialog().window!!.decorView, "Continue")

        fun source() = root.findViewById<PlayerView?>(R.id.video_view)?.player?.currentMediaItem?.playbackProperties?.uri?.toString()
        settle({ source() }) { router.currentScreen is ProgramVideoAndroidScreen && source() != null }
        assertEquals(app.server.url + "/files/lp/welcome_sd.mp4", source())
        assertTrue("Welcome video" in texts(root))
    }

    // I04: a longread is paged: each page shows its text from the server and what comes next; Next
    // turns the page, Complete on the last one closes the longread
    @Test
    fun aLongreadIsPaged() {
        val (root, router) = openProgram()
        fun shown(vararg parts: String) = parts.all { part -> texts(root).any { part in it } }
        router.startLongreadScreen(703, "Company handbook", "none")
        settle({ texts(root) }) {
            router.currentScreen is LongreadScreen && shown("Page 1 of 3", "Who we are", "We make learning tools for companies.", "Next: How we work")
        }

        click(root, "Next")
        settle({ texts(root) }) { !shown("Page 1 of 3") && shown("Page 2 of 3", "We plan in two-week cycles.", "Next: Where to get help") }
        click(root, "Next")
        settle({ texts(root) }) { !shown("Page 2 of 3") && shown("Page 3 of 3", "Ask your buddy first.", "Complete") }
        click(root, "Complete")
        settle({ texts(root) }) { router.currentScreen is PhoneLearningProgramDetailsScreen }
    }

    // I04: a longread left part-way opens again at the furthest page reached, where a page read to
    // its end counts the one after it as reached
    @Test
    fun aLongreadOpensAgainAtTheFurthestPageReached() {
        val (root, router) = openProgram()
        fun shown(vararg parts: String) = parts.all { part -> texts(root).any { part in it } }
        router.startLongreadScreen(703, "Company handbook", "none")
        settle({ texts(root) }) { router.currentScreen is LongreadScreen && shown("Page 1 of 3", "We make learning tools for companies.") }
        click(root, "Next")
        settle({ texts(root) }) { !shown("Page 1 of 3") && shown("Page 2 of 3") }

        router.back()
        val lastPages = app.assembly.getInstance(ProgramMaterialLongreadLastPageWatchProvider::class.java)
        settle({ lastPages.getLastWatchedPage(703)?.uuid }) { router.currentScreen is PhoneLearningProgramDetailsScreen && lastPages.getLastWatchedPage(703)?.uuid == "703-p3" }

        router.startLongreadScreen(703, "Company handbook", "none")
        settle({ texts(root) }) { router.currentScreen is LongreadScreen && !shown("Page 1 of 3") && shown("Page 3 of 3", "Ask your buddy first.") }
    }

    // I04: the HTML, SCORM and PDF materials open in their screens, each with its file on the server
    @Test
    fun htmlScormAndPdfMaterialsOpenTheirFiles() {
        val (root, router) = openCatalogue()
        router.startLearnProgramDetailsScreen(502)
        fun openOnline(material: String) {
            settle({ texts(root) }) { router.currentScreen is PhoneLearningProgramDetailsScreen && material in texts(root) }
            val before = ShadowDialog.getLatestDialog()
            click(root, material)
            settle { ShadowDialog.getLatestDialog().let { it != before && it.isShowing } }
            click(ShadowDialog.getLatestDialog().window!!.decorView, "Open online")
        }
        fun web() = root.findViewById<WebView?>(com.elberex.core.R.id.web_layout)?.let { shadowOf(it).lastLoadedUrl }

        openOnline("Product course")
        settle({ router.currentScreen }) { router.currentScreen is HtmlScreen && web() != null }
        assertEquals(app.server.url + "/files/lp/product/index.html", web())
        router.back()

        // the SCORM player opens the course from the platform's web address
        openOnline("Objection handling")
        settle({ router.currentScreen }) { router.currentScreen is ProgramScormScreen && web() != null }
        assertEquals("https://learn.example.org/content/scorm_player/android/player.htm?courseDirectory=/files/lp/objections", web())
        router.back()

        // the PDF is fetched for the viewer (which can't render under Robolectric, and so goes back)
        settle({ texts(root) }) { router.currentScreen is PhoneLearningProgramDetailsScreen && "Returns policy" in texts(root) }
        click(root, "Returns policy")
        assertTrue(router.currentScreen is PdfAndroidScreen)
        val pdf = File(FileDownloadStateProvider().getLocalFile(app.server.url + "/files/lp/returns.pdf"))
        settle { pdf.exists() && router.currentScreen !is PdfAndroidScreen }
        assertEquals("stand-in content of returns.pdf", pdf.readText())
    }
}
