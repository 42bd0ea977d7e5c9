package com.elberex.core.screens

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppHost
import com.elberex.SignedInApp
import com.elberex.core.R
import com.elberex.screens.Screen
import com.elberex.views
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

// The screens every module shares, reached as a user reaches them in the signed-in app: the
// blocking admin messages at the start, the personal data form from the dashboard.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class, qualifiers = "w411dp-h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class CoreScreensTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun screenName() = host.screen()?.javaClass?.simpleName

    private fun root(): View = (host.screen() as Screen<*, *, *, *, *>).view.root

    // Two blocking messages wait at the start; each is confirmed by its button, one after the
    // other, and the server keeps both as read.
    @Test
    fun blockingMessagesAreShownAndEachConfirmed() {
        host.startSignedIn(javaClass, seed = { store ->
            val data = store.file("core_screens").asJsonObject
            data.getAsJsonObject("unblocked").remove(USER)
            data.getAsJsonArray("messages").map { it.asJsonObject }.first { it.get("id").asInt == 502 }.addProperty("is_blocked", 1)
        })
        assertEquals("BlockingMessageScreen", screenName())
        assertTrue(host.texts().containsAll(listOf("1 of 2", "Welcome to the learning portal.")))

        host.click("OK")
        host.waitFor("I have read it")
        assertTrue(host.texts().containsAll(listOf("2 of 2", "Please read the new safety rules before you continue.")))
        host.click("I have read it")
        host.settleNetwork()

        assertEquals("ProfileMainScreen", screenName())
        val unblocked = host.server.store.file("core_screens").asJsonObject.getAsJsonObject("unblocked")
        assertEquals(listOf(502, 501), unblocked.getAsJsonArray(USER).map { it.asInt })
    }

    // The form is opened from the dashboard's widget and filled as the user would (text typed,
    // a size picked from the list) and sent; the server rejects the e-mail and the screen says so;
    // once mended it is sent and the thanks screen follows.
    @Test
    fun personalDataFormIsSentAfterTheServerRejectsAField() {
        host.startSignedIn(javaClass)
        host.click("Fill in your personal data")
        host.settleNetwork()
        assertEquals("PersonalDataScreen", screenName())
        val list = root().findViewById<RecyclerView>(R.id.list)
        host.click("About you")

        field(list, "Full name").setText("Anna Petrova")
        field(list, "Personal e-mail").setText("anna.home")
        row(list, "Shirt size").findViewById<View>(R.id.input).performClick()
        val sizes = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        sizes.listView.performItemClick(sizes.listView, 1, 1)
        sizes.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.settle()

        val send = root().findViewById<View>(R.id.send_personal_data)
        assertTrue(send.isEnabled)
        send.performClick()
        host.settleNetwork()
        assertEquals(View.VISIBLE, root().findViewById<View>(R.id.error_layout).visibility)
        assertEquals("Some answers are missing or invalid", root().findViewById<TextView>(R.id.error_text).text.toString())

        field(list, "Personal e-mail").setText("anna@home.example")
        send.performClick()
        host.settleNetwork()
        assertEquals("PersonalDataThanksScreen", screenName())
        val kept = host.server.store.file("personal_data").asJsonObject.getAsJsonObject("answers").get(USER).asJsonObject
        assertEquals(listOf("Anna Petrova", "m", "anna@home.example"), listOf("11", "12", "13").map { kept.get(it).asString })
    }

    private fun row(list: RecyclerView, name: String): View = (0 until list.childCount).map { list.getChildAt(it) }
        .first { row -> views(row).filterIsInstance<TextInputLayout>().any { it.hint?.toString() == name } }

    private fun field(list: RecyclerView, name: String): EditText = row(list, name).findViewById(R.id.general_text)

    companion object {
        /** The seed user's id on the stand-in server (anna.petrova). */
        private const val USER = "101"
    }
}
