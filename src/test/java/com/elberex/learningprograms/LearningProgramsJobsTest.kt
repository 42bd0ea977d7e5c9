package com.elberex.learningprograms

import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppHost
import com.elberex.SignedInApp
import com.elberex.click
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.details_bottom_sheet.BottomSheetDetailsScreen
import com.elberex.core.screens.pdf.PdfAndroidScreen
import com.elberex.core.screens.presentation.html.HtmlScreen
import com.elberex.learningprograms.data.db.providers.ProgramMaterialLongreadLastPageWatchProvider
import com.elberex.learningprograms.screens.comments.ProgramCommentsScreen
import com.elberex.learningprograms.screens.details.PhoneLearningProgramDetailsScreen
import com.elberex.learningprograms.screens.edit_rating.EditRatingScreen
import com.elberex.learningprograms.screens.longread.LongreadScreen
import com.elberex.learningprograms.screens.main.LearningProgramsScreen
import com.elberex.learningprograms.screens.scorm.ProgramScormScreen
import com.elberex.learningprograms.screens.test.process.ProgramMaterialTestScreen
import com.elberex.learningprograms.screens.video.ProgramVideoAndroidScreen
import com.elberex.profile.screens.downloads.DownloadsAndroidScreen
import com.elberex.texts
import com.google.android.exoplayer2.ui.PlayerView
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowStorageManager
import org.robolectric.shadows.StorageVolumeBuilder

// The learning programs from the drawer's Learning programs, signed in as the
// seed's user (who may skip materials, so none is locked).
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class, qualifiers = "w411dp-h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class LearningProgramsJobsTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun openCatalogue() {
        host.startSignedIn(javaClass)
        host.openDrawer()
        click(host.top().findViewById<RecyclerView>(com.elberex.R.id.menu), "Learning programs")
        host.settle()
        host.waitFor("Welcome to the company")
        host.settleNetwork()
        assertTrue(host.screen() is LearningProgramsScreen)
    }

    private fun openProgram(name: String = "Welcome to the company", material: String = "Welcome video") {
        openCatalogue()
        if (name !in host.texts()) swipeToEnd("Leading a team")
        host.click(name)
        host.waitFor(material)
        host.settleNetwork()
        assertTrue(host.screen() is PhoneLearningProgramDetailsScreen)
    }

    /**
     * The device's storage as Android reports it: the app's files on the primary volume, with space
     * free (Robolectric reports none).
     */
    private fun deviceStorage() {
        val files = host.app.getExternalFilesDirs(null).first()
        val volume = StorageVolumeBuilder("primary", files, "Internal storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
            .setIsPrimary(true).build()
        Shadow.extract<ShadowStorageManager>(host.app.getSystemService(StorageManager::class.java)).addStorageVolume(volume)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
    }

    /** Swipes the horizontal list of programs that [text] is in to its end, as a person does. */
    private fun swipeToEnd(text: String) {
        var view: View = host.views().filterIsInstance<TextView>().first { it.text.toString() == text }
        while (view.parent !is RecyclerView || (view.parent as RecyclerView).layoutManager?.canScrollHorizontally() != true) {
            view = view.parent as View
        }
        val list = view.parent as RecyclerView
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        host.settle()
    }

    /** The texts of the dialog open over the screen. */
    private fun dialogTexts(): List<String> =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) }.orEmpty()

    private fun clickInDialog(text: String) {
        click(ShadowDialog.getLatestDialog().window!!.decorView, text)
        host.settle()
    }

    // The catalogue lists the programs by category; a tag filters them
    @Test
    fun theCatalogueListsTheProgramsAndATagFiltersThem() {
        openCatalogue()
        assertTrue(host.texts().containsAll(listOf("Onboarding", "Welcome to the company", "Sales", "Leading a team")))
        swipeToEnd("Leading a team")
        assertTrue(host.texts().contains("Selling with confidence"))

        host.click("management")
        host.settle { "Welcome to the company" !in host.texts() }

        assertTrue("Leading a team" in host.texts())
    }

    // The search finds a material and the program it is in
    @Test
    fun theSearchFindsAMaterial() {
        openCatalogue()
        val search = host.views().filterIsInstance<Toolbar>().firstNotNullOf { it.menu.findItem(R.id.lp_action_search) }
        search.expandActionView()
        (search.actionView as SearchView).setQuery("handbook", false)

        host.waitFor("Company handbook")
        assertFalse("Leading a team" in host.texts())
    }

    // A program's details show its description as text, its sections and materials; a
    // section's header opens its description in a sheet
    @Test
    fun detailsShowTheMaterialsAndASectionsDescription() {
        openProgram()
        assertTrue(host.texts().containsAll(listOf("Getting started", "Company handbook", "Check yourself", "Onboarding quiz")))
        assertTrue(host.texts().any { it.startsWith("Start here: who we are") })
        assertFalse(host.texts().any { "<p>" in it })

        // the header shows the description's first lines and "More"
        assertTrue(host.texts().toString(), host.texts().any { it.startsWith("Watch and read first:") && it.endsWith("...") })
        assertFalse(host.texts().any { "who to ask" in it })
        host.click("More")
        host.settle { host.screen() is BottomSheetDetailsScreen }
        assertTrue(host.screen() is BottomSheetDetailsScreen)
        assertTrue(host.texts().toString(), host.texts().contains("Getting started"))
        assertTrue(host.texts().toString(), host.texts().any { it.startsWith("Watch and read first:") && "the company handbook: how we work and who to ask." in it })
    }

    // The program is downloaded on mobile data in the quality picked: each button names
    // its quality with that quality's size, the dialog the free space, and Downloads lists the
    // program in it
    @Test
    fun aProgramIsDownloadedInTheQualityPicked() {
        openProgram()
        deviceStorage()
        host.click(R.id.download_container)
        clickInDialog("Continue")

        val labels = dialogTexts()
        val standard = labels.single { it.startsWith("Standard quality, ") }
        val high = labels.single { it.startsWith("High quality, ") }
        // the standard video is 1 MB, the high-quality one 4 MB, and the program's other files the same in both
        assertEquals("Standard quality, 1.3 MB", standard)
        assertEquals("High quality, 4.5 MB", high)
        // the dialog tells the space free on the device; nothing is added to the downloads yet
        assertTrue(labels.toString(), labels.any { it.startsWith("Free space on the device: ") })
        assertFalse(labels.toString(), labels.any { "Added to downloads" in it })

        // the snackbar that says so is tapped while it shows
        click(ShadowDialog.getLatestDialog().window!!.decorView, standard)
        ShadowLooper.idleMainLooper()
        assertTrue(host.texts().toString(), "Added to downloads" in host.texts())
        click(host.top().window.decorView, "Open")
        host.settle { host.screen() is DownloadsAndroidScreen }
        host.waitFor("Welcome to the company")
        host.settle(60) { host.texts().any { it.endsWith(", SD") } }
        assertTrue(host.texts().toString(), host.texts().any { it.endsWith(" MB, SD") })
        assertFalse(host.texts().any { "HD" in it })
    }

    // The program's comments are read, and one written shows with them
    @Test
    fun commentsAreReadAndWritten() {
        openProgram()
        host.click("Comments")
        host.settle { host.screen() is ProgramCommentsScreen && host.texts().containsAll(listOf("1 comment", "Where do I find the buddy list?")) }
        host.settleNetwork()

        host.type("Thanks, found it")
        host.top().findViewById<View>(com.elberex.core.R.id.send).performClick()
        host.settle { host.texts().containsAll(listOf("2 comments", "Thanks, found it")) }
        assertTrue(host.texts().containsAll(listOf("2 comments", "Thanks, found it")))
    }

    // A program is rated and reviewed; the review is kept by the server
    @Test
    fun aProgramIsRatedAndReviewed() {
        openProgram()
        host.top().findViewById<RatingBar>(R.id.rating_bar).rating = 4f
        host.settle { host.screen() is EditRatingScreen }

        host.top().findViewById<EditText>(R.id.review_input).setText("Clear and short")
        host.click(R.id.mark_button)
        host.settle { host.screen() is PhoneLearningProgramDetailsScreen }
        fun review() = synchronized(host.server.store) {
            host.server.store.file("learning_programs").asJsonObject.getAsJsonArray("feedback")
                .map { it.asJsonObject }.firstOrNull { it.get("comment")?.asString == "Clear and short" }
        }
        host.settle { review() != null }
        assertEquals(4, review()!!.get("mark").asInt)
    }

    // A material test is taken question by question; the unanswered one is reported, the
    // result shows the score against the pass mark
    @Test
    fun aMaterialTestIsTakenToItsResult() {
        openProgram()
        host.click("Onboarding quiz")
        clickInDialog("Start the test")
        host.settle { host.screen() is ProgramMaterialTestScreen && "Your buddy" in host.texts() }
        host.click("Your buddy")
        host.click("Next")
        host.waitFor("2 of 2")
        assertFalse("Finish" in host.texts())

        host.click("2 of 2")
        assertEquals(listOf("Question 1", "Answered", "Question 2", "No answer"), dialogTexts())
        ShadowDialog.getLatestDialog().dismiss()

        host.click("Nowhere")
        host.waitFor("Finish")
        host.click("Finish")
        host.settle { "50%" in dialogTexts() }
        assertTrue("Needed to pass: 70%" in dialogTexts())
    }

    // Tapping the video material asks about mobile data, then the video screen opens and plays
    // the video's file from the server
    @Test
    fun theVideoMaterialPlays() {
        openProgram()
        host.click("Welcome video")
        clickInDialog("Continue")

        fun source() = host.top().findViewById<PlayerView?>(R.id.video_view)?.player?.currentMediaItem?.playbackProperties?.uri?.toString()
        host.settle { host.screen() is ProgramVideoAndroidScreen && source() != null }
        assertEquals(host.server.url + "/files/lp/welcome_sd.mp4", source())
        assertTrue("Welcome video" in host.texts())
    }

    private fun shown(vararg parts: String) = parts.all { part -> host.texts().any { part in it } }

    // A longread is paged: each page shows its text from the server and what comes next; Next
    // turns the page, Complete on the last one closes the longread
    @Test
    fun aLongreadIsPaged() {
        openProgram()
        host.click("Company handbook")
        host.settle { host.screen() is LongreadScreen && shown("Page 1 of 3", "Who we are", "We make learning tools for companies.", "Next: How we work") }
        assertTrue(shown("Page 1 of 3", "We make learning tools for companies.", "Next: How we work"))

        host.click("Next")
        host.settle { !shown("Page 1 of 3") && shown("Page 2 of 3", "We plan in two-week cycles.", "Next: Where to get help") }
        host.click("Next")
        host.settle { !shown("Page 2 of 3") && shown("Page 3 of 3", "Ask your buddy first.", "Complete") }
        host.click("Complete")
        host.settle { host.screen() is PhoneLearningProgramDetailsScreen }
        assertTrue(host.screen() is PhoneLearningProgramDetailsScreen)
    }

    // A longread left part-way opens again at the furthest page reached, where a page read to
    // its end counts the one after it as reached
    @Test
    fun aLongreadOpensAgainAtTheFurthestPageReached() {
        openProgram()
        host.click("Company handbook")
        host.settle { host.screen() is LongreadScreen && shown("Page 1 of 3", "We make learning tools for companies.") }
        host.click("Next")
        host.settle { !shown("Page 1 of 3") && shown("Page 2 of 3") }

        host.back()
        val lastPages = AppHost.assembly().getInstance(ProgramMaterialLongreadLastPageWatchProvider::class.java)
        host.settle { host.screen() is PhoneLearningProgramDetailsScreen && lastPages.getLastWatchedPage(703)?.uuid == "703-p3" }
        assertEquals("703-p3", lastPages.getLastWatchedPage(703)?.uuid)

        host.click("Company handbook")
        host.settle { host.screen() is LongreadScreen && !shown("Page 1 of 3") && shown("Page 3 of 3", "Ask your buddy first.") }
        assertTrue(shown("Page 3 of 3", "Ask your buddy first."))
    }

    // The HTML, SCORM and PDF materials open in their screens, each with its file on the server
    @Test
    fun htmlScormAndPdfMaterialsOpenTheirFiles() {
        openProgram("Selling with confidence", "Product course")
        fun openOnline(material: String) {
            host.settle { host.screen() is PhoneLearningProgramDetailsScreen && material in host.texts() }
            host.click(material)
            host.settle { "Open online" in dialogTexts() }
            clickInDialog("Open online")
        }
        fun web() = host.top().findViewById<WebView?>(com.elberex.core.R.id.web_layout)?.let { shadowOf(it).lastLoadedUrl }

        openOnline("Product course")
        host.settle { host.screen() is HtmlScreen && web() != null }
        assertEquals(host.server.url + "/files/lp/product/index.html", web())
        host.back()

        // the SCORM player opens the course from the platform's web address
        openOnline("Objection handling")
        host.settle { host.screen() is ProgramScormScreen && web() != null }
        assertEquals("https://learn.example.org/content/scorm_player/android/player.htm?courseDirectory=/files/lp/objections", web())
        host.back()

        // the PDF is fetched for the viewer (which can't render under Robolectric, and so goes back)
        host.settle { host.screen() is PhoneLearningProgramDetailsScreen && "Returns policy" in host.texts() }
        val pdf = File(FileDownloadStateProvider().getLocalFile(host.server.url + "/files/lp/returns.pdf"))
        host.click("Returns policy")
        host.settle { pdf.exists() && host.screen() !is PdfAndroidScreen }
        assertEquals("stand-in content of returns.pdf", pdf.readText())
    }
}
