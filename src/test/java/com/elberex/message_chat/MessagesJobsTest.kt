package com.elberex.message_chat

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppHost
import com.elberex.R
import com.elberex.SignedInApp
import com.elberex.message_chat.screens.news_feed.news_edit.NewsEditScreen
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper
import java.io.File

// The drawer's Messages: an admin message liked and its comments answered, a link to a deleted
// comment of it asked for once; the news feed's like, a survey voted in, the bar of a survey answer
// with many votes, a plain post written, posts with a picked document, half a survey refused, a
// vote in the survey of a new post, an own post edited from its menu and one removed meanwhile kept
// in its editor; the support form sent.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MessagesJobsTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /** Signed in, Messages opened from the drawer, and its tab [tab] if given. */
    private fun openMessages(tab: String? = null) {
        host.startSignedIn(javaClass)
        host.openDrawer()
        host.scrollTo("Messages")
        host.click("Messages")
        host.settleNetwork()
        if (tab != null) {
            host.click(tab)
            host.settleNetwork()
        }
    }

    /** The news feed's list (beside its write button), its first page loaded. */
    private fun feed(): RecyclerView = (host.top().findViewById<View>(R.id.actions).parent as View).findViewById<RecyclerView>(R.id.list)
        .also { list -> host.settle { list.childCount > 0 } }

    /** Opens the editor of a new post from the news feed's button. */
    private fun openNewPost() {
        openMessages("News")
        feed()
        host.click(R.id.actions)
        host.settle { host.screen() is NewsEditScreen }
    }

    private fun messages(): JsonObject = synchronized(host.server.store) { host.server.store.file("messages").asJsonObject.deepCopy() }

    private fun post(id: Int): JsonObject = messages().getAsJsonArray("news").map { it.asJsonObject }.single { it.get("id").asInt == id }

    /** The view [id] of the list row that shows [text]. */
    private fun near(text: String, id: Int): View {
        var row: View = host.views().filterIsInstance<TextView>().first { it.text.toString().trim() == text }
        while (row.findViewById<View>(id) == null) row = row.parent as View
        return row.findViewById(id)
    }

    /** Picks [title] in the popup menu shown (a window of its own, outside the activity's). */
    private fun pickFromPopup(title: String) {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val roots = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        val list = roots.reversed().firstNotNullOf { root ->
            fun find(v: View): ListView? = v as? ListView ?: (v as? android.view.ViewGroup)?.let { g ->
                (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) }
            }
            find(root)
        }
        val position = (0 until list.count).first { (list.adapter.getItem(it) as? android.view.MenuItem)?.title?.toString() == title }
        list.performItemClick(list.getChildAt(position), position, list.adapter.getItemId(position))
        host.settle()
    }

    @Test
    fun adminMessageIsLikedAndItsCommentsAnswered() {
        openMessages()
        host.waitFor("Welcome to the learning portal.")

        near("Welcome to the learning portal.", R.id.likes).performClick()
        host.settle { synchronized(host.server.store) { host.server.store.file("core_screens").asJsonObject.getAsJsonArray("messages").map { it.asJsonObject }.single { it.get("id").asInt == 502 }.get("is_liked").asInt == 1 } }

        // its comments counter: one comment, new
        host.click("+ 1")
        host.waitFor("Thank you!")
        host.settleNetwork()
        typeInto(R.id.input, "Glad to be here")
        host.click(R.id.send)
        host.waitFor("Glad to be here")
    }

    // A link to a comment that the server no longer returns (deleted) asks for it once, not on and on
    @Test
    fun linkToADeletedCommentAsksForItOnce() {
        host.startSignedIn(javaClass)
        host.launch(host.link("messages?postId=502&target=comments&commentId=999"))
        host.waitFor("Thank you!")
        host.settleNetwork()
        assertEquals(1, host.server.takeRequestPaths().count { "comment_id=999" in it })
    }

    @Test
    fun newsPostIsLiked() {
        openMessages("News")
        feed()
        host.scrollTo("The new office opens on Monday.")

        val likes = near("The new office opens on Monday.", R.id.likes) as TextView
        likes.performClick()
        host.settle { post(701).get("is_liked").asBoolean }
        assertEquals(2, post(701).get("likes").asInt)
        // the row shows the like at once: the count and the filled heart
        host.settle { likes.text.toString() == "2" }
        assertEquals("2", likes.text.toString())
        assertTrue(likes.isSelected)
    }

    @Test
    fun newsSurveyShowsItsAnswersAndTakesAVote() {
        openMessages("News")
        feed()
        host.scrollTo("Where shall we go for the team day?")

        // the post's text is short: its survey shows with it, the question and the answers
        host.waitFor("Mountains")
        assertTrue(host.texts().containsAll(listOf("Team day", "Sea")))

        host.click("Sea")
        host.settle { post(702).getAsJsonObject("body").getAsJsonObject("survey").getAsJsonArray("answers").any { it.asJsonObject.get("is_chosen").asBoolean } }
        val chosen = post(702).getAsJsonObject("body").getAsJsonObject("survey").getAsJsonArray("answers").map { it.asJsonObject }.single { it.get("is_chosen").asBoolean }
        assertEquals("Sea", chosen.get("text").asString)
        // the results are shown: each answer's share of the votes
        host.waitFor("50% · 2 of 4")
        assertTrue(host.texts().contains("50% · 2 of 4"))
    }

    @Test
    fun surveyBarOfAnAnswerWithManyVotesShowsItsShare() {
        openMessages("News")
        feed()
        host.scrollTo("Where shall we have the summer party?")

        // 150 of 200 votes: more than the bar's first maximum of 100
        host.waitFor("75% · 150 of 200")
        val bar = near("75% · 150 of 200", R.id.progress) as ProgressBar
        assertEquals(200, bar.max)
        assertEquals(150, bar.progress)
    }

    @Test
    fun plainPostIsWrittenAndShowsNoSurvey() {
        openNewPost()

        host.type("Hello team", "What is new?")
        host.click(R.id.publish_button)
        host.waitFor("Hello team")

        val kept = messages().getAsJsonArray("news").map { it.asJsonObject }.single { it.getAsJsonObject("body").get("text").asString == "Hello team" }
        assertTrue(kept.getAsJsonObject("body").get("survey").isJsonNull)
        assertFalse(host.texts().contains("Show results"))
    }

    @Test
    fun pickedDocumentShowsItsNameAndSizeOpensAndIsSent() {
        openNewPost()
        /** Writes a post with the document the picker answers with, opened from the editor once. */
        fun postWith(text: String, picked: Uri, name: String, size: String, bytes: Int) {
            host.type(text, "What is new?")
            host.click(R.id.add_document_fab)
            val activity = host.top()
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
            host.settle()
            assertTrue(host.texts().toString(), host.texts().containsAll(listOf(name, size)))

            host.external.clear()
            host.click(name)
            host.settle { host.external.isNotEmpty() }
            val open = host.external.single().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertTrue(open.dataString, open.dataString!!.endsWith("/$name"))

            host.click(R.id.publish_button)
            fun sent() = messages().getAsJsonArray("news").map { it.asJsonObject.getAsJsonObject("body") }
                .firstOrNull { it.get("text").asString == text }
            host.settle { sent() != null }
            val file = sent()!!.getAsJsonArray("files").single().asJsonObject
            assertTrue(file.get("url").asString, file.get("url").asString.endsWith("/$name"))
            assertEquals(bytes, file.get("size").asInt)
        }

        // a file on the device's storage, of 1.5 KB
        val document = File(Environment.getExternalStorageDirectory(), "plan.pdf").apply { writeBytes(ByteArray(1536)) }
        postWith("The plan for May", Uri.fromFile(document), "plan.pdf", "1.5 KB", 1536)

        // a document of the downloads' provider, shown there as budget-2026.pdf
        feed()
        host.click(R.id.actions)
        host.settle { host.screen() is NewsEditScreen }
        Robolectric.setupContentProvider(Downloads::class.java, "com.android.providers.downloads.documents")
        postWith("The budget", Uri.parse("content://com.android.providers.downloads.documents/document/msf%3A42"), "budget-2026.pdf", "3 KB", 3072)
    }

    /** The downloads' documents provider, holding one document of 3 KB named budget-2026.pdf. */
    class Downloads : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>("budget-2026.pdf", 3072)) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(
            File.createTempFile("download", null).apply { writeBytes(ByteArray(3072)) }, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "application/pdf"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun halfSurveyIsRefused() {
        openNewPost()
        host.type("Dinner on Friday", "What is new?")

        // a question without answers: the notice
        typeInto(R.id.news_survey_question, "Where for dinner?")
        host.top().findViewById<View>(R.id.publish_button).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(host.texts().toString(), "Fill in the question and at least one answer" in host.texts())

        // answers without a question: the question's field is marked
        typeInto(R.id.news_survey_question, "")
        host.click("Add an answer")
        (host.views().last { it.id == R.id.survey_answer_text } as EditText).setText("Pizza")
        host.click(R.id.publish_button)
        host.settle()
        assertTrue(host.views().single { it.id == R.id.news_survey_question_layout }.isActivated)
        assertTrue(messages().getAsJsonArray("news").none { it.asJsonObject.getAsJsonObject("body").get("text").asString == "Dinner on Friday" })
    }

    @Test
    fun voteOnAnAnswerOfANewPostCountsForThatAnswerAlone() {
        openNewPost()
        host.type("Lunch on Friday", "What is new?")
        typeInto(R.id.news_survey_question, "Where for lunch?")
        for (answer in listOf("Pizza", "Soup")) {
            host.click("Add an answer")
            (host.views().last { it.id == R.id.survey_answer_text } as EditText).setText(answer)
        }
        host.click(R.id.publish_button)
        host.waitFor("Pizza")

        host.click("Pizza")
        fun answers() = messages().getAsJsonArray("news").map { it.asJsonObject.getAsJsonObject("body") }
            .single { it.get("text").asString == "Lunch on Friday" }.getAsJsonObject("survey").getAsJsonArray("answers")
            .associate { it.asJsonObject.get("text").asString to it.asJsonObject.get("count").asInt }
        host.settle { answers()["Pizza"] == 1 }
        assertEquals(mapOf("Pizza" to 1, "Soup" to 0), answers())
    }

    /** Opens the editor of the own post [text] shown in the feed, from its menu. */
    private fun editPost(text: String) {
        near(text, R.id.settings).performClick()
        host.settle()
        pickFromPopup("Edit post")
        host.settle { host.screen() is NewsEditScreen }
    }

    @Test
    fun ownPostIsEditedFromItsMenu() {
        openMessages("News")
        feed()
        host.scrollTo("Photos from the team day")

        editPost("Photos from the team day")
        // the post's text, and its picture loaded from the server
        val picture = host.top().findViewById<ImageView>(R.id.image_input)
        host.settle { host.texts().contains("Photos from the team day") && picture.drawable != null }

        host.type("Photos from the team day at the lake", "Photos from the team day")
        host.click(R.id.publish_button)
        feed()
        host.scrollTo("Photos from the team day at the lake")

        val body = post(703).getAsJsonObject("body")
        assertEquals("Photos from the team day at the lake", body.get("text").asString)
        assertTrue(body.getAsJsonArray("images").single().asJsonObject.get("url").asString.endsWith("/files/news/team-day.png"))
    }

    // An own post is removed by someone else while it is edited: the save that the server refuses
    // is said, and the editor stays open with the changes.
    @Test
    fun editOfAPostRemovedMeanwhileStaysOpen() {
        openNewPost()
        host.type("Lunch at noon", "What is new?")
        host.click(R.id.publish_button)
        host.waitFor("Lunch at noon")
        editPost("Lunch at noon")
        host.settle { host.texts().contains("Lunch at noon") }
        // the post just written is the last one the server keeps
        synchronized(host.server.store) { host.server.store.file("messages").asJsonObject.getAsJsonArray("news").run { remove(last()) } }

        host.type("Lunch at one", "Lunch at noon")
        host.top().findViewById<View>(R.id.publish_button).performClick()
        host.waitFor(host.app.getString(R.string.common_internet_connect_error_alert_text))
        assertTrue(host.screen() is NewsEditScreen)
    }

    @Test
    fun supportFormReachesTheServer() {
        openMessages("Contact us")
        host.click(R.id.support_mail_field)
        host.settle { host.views().any { it.id == R.id.subject } }

        typeInto(R.id.subject, "Support")
        typeInto(R.id.message, "The app is great")
        shadowOf(host.top()).clickMenuItem(R.id.send)
        host.settle { messages().getAsJsonArray("feedback").size() == 1 }
        assertEquals("The app is great", messages().getAsJsonArray("feedback").single().asJsonObject.get("body").asString)
    }

    /** Types [text] into the field [id] (or the field within it). */
    private fun typeInto(id: Int, text: String) {
        val view = host.views().first { it.id == id }
        (view as? EditText ?: host.views().filterIsInstance<EditText>().first { generateSequence(it as View) { v -> v.parent as? View }.contains(view) })
            .setText(text)
        host.settle()
    }
}
