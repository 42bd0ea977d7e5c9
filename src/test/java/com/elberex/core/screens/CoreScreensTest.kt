package com.elberex.core.screens

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.CoreTestApp
import com.elberex.core.R
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.module.accesscode.api.AccessLogError
import com.elberex.core.module.accesscode.modules.screens.AccessCodeScreen
import com.elberex.core.screens.blocking_message.BlockingMessageScreen
import com.elberex.core.screens.contact_support.SupportScreen
import com.elberex.core.screens.empty_support.EmptySupportScreen
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.WhatsNewController
import com.elberex.core.settle
import com.elberex.core.texts
import android.Manifest
import android.content.DialogInterface
import android.os.Environment
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.personal_data.PersonalDataScreen
import com.elberex.core.screens.personal_data.PersonalDataThanksScreen
import com.elberex.core.screens.share_screen.ShareAndroidScreen
import com.elberex.core.views
import com.elberex.info.InfoAndroidRouter
import com.elberex.modules.ModuleArguments
import com.elberex.router.Router
import com.elberex.screens.ScreenModule
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// The screens every module shares, opened from a module router's start (BaseRouter) with the
// stand-in server running: A05 access code, A06 blocking messages, A08 support contacts.
@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class CoreScreensTest {

    private val app get() = RuntimeEnvironment.getApplication() as CoreTestApp

    @After
    fun tearDown() = app.server.stop()

    private fun snackbar(activity: Activity): String? = activity.window.decorView
        .findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    private fun screenRoot(router: BaseRouter): View = router.currentScreen!!.view.root

    // A05: a call answered with 4009 asks for the access code; a wrong code tells the attempts
    // left, the right one returns to the screen the user was on.
    @Test
    fun accessCodeIsAskedAfter4009AndTheRightOneLetsTheUserBack() {
        val (activity, router) = app.startRouter()
        // the answer as the API services hand it to the error checker
        val answer = BaseElberexBean<Any, AccessLogError>(ErrorBean<AccessLogError>().apply { code = 4009; log = AccessLogError(3, 0) })
        runCatching { app.assembly.getInstance(ErrorChecker::class.java).checkError(answer) }
        settle { router.currentScreen is AccessCodeScreen }
        val root = screenRoot(router)
        val input = root.findViewById<ElberexEditText>(R.id.access_code_input)
        val enter = root.findViewById<View>(R.id.accept_code_btn)
        assertTrue(texts(root).toString(), texts(root).any { it.contains("3") })

        input.setText("1111")
        enter.performClick()
        settle { snackbar(activity) != null }
        assertTrue(snackbar(activity)!!, snackbar(activity)!!.contains("2"))
        assertTrue(router.currentScreen is AccessCodeScreen)

        input.setText("2468")
        enter.performClick()
        settle { router.currentScreen is EmptySupportScreen }
    }

    // A06: the "what's new" text and the server's blocking message are shown one after the other,
    // each confirmed by its button; the confirmed message is unblocked on the server.
    @Test
    fun blockingMessagesAreShownAndEachConfirmed() {
        val (_, router) = app.startRouter()
        app.assembly.getInstance(WhatsNewController::class.java).setWhatsNewText(null, "Offline tests are here")

        router.startBlockingMessage()
        settle { router.currentScreen is BlockingMessageScreen && texts(screenRoot(router)).contains("Offline tests are here") }
        val root = screenRoot(router)
        assertTrue(texts(root).toString(), texts(root).contains("1 of 2"))

        // confirming the first moves on to the second
        clickButtonOf(root, 0)
        settle { texts(root).contains("I have read it") }
        clickButtonOf(root, 1)
        settle { router.currentScreen is EmptySupportScreen }
        val unblocked = app.server.store.file("core_screens").asJsonObject.getAsJsonObject("unblocked")
        assertEquals(501, unblocked.entrySet().single().value.asJsonArray.single().asInt)
    }

    private fun clickButtonOf(root: View, position: Int) {
        val list = root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.ok).performClick()
    }

    // A08: the support button of the module's empty screen opens the contacts the company's
    // configuration gives; the channels it lacks are hidden.
    @Test
    fun supportScreenShowsTheCompanysContacts() {
        val (_, router) = app.startRouter()

        screenRoot(router).findViewById<View>(R.id.support).performClick()
        settle { router.currentScreen is SupportScreen }

        val shown = texts(screenRoot(router))
        assertTrue(shown.toString(), shown.containsAll(listOf("+1 555 0100", "support@learn.example.org")))
        assertEquals(View.GONE, screenRoot(router).findViewById<View>(R.id.telegram_field).visibility)
        assertEquals(View.GONE, screenRoot(router).findViewById<View>(R.id.support_chat_field).visibility)
    }

    // A09: the form is filled as the user would (text typed, a size picked from the list) and
    // sent; the server rejects the e-mail and the screen says so; once mended it is sent and the
    // thanks screen follows.
    @Test
    fun personalDataFormIsSentAfterTheServerRejectsAField() {
        val (_, router) = app.startRouter()
        router.startPersonalDataScreen()
        val list = { screenRoot(router).findViewById<RecyclerView>(R.id.list) }
        settle { router.currentScreen is PersonalDataScreen && (list().adapter?.itemCount ?: 0) > 0 }

        settle { field(list(), "Full name") != null || expandFirstSection(list()) }
        field(list(), "Full name")!!.setText("Anna Petrova")
        field(list(), "Personal e-mail")!!.setText("anna.home")
        row(list(), "Shirt size")!!.findViewById<View>(R.id.input).performClick()
        val sizes = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        sizes.listView.performItemClick(sizes.listView, 1, 1)
        sizes.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        val send = screenRoot(router).findViewById<View>(R.id.send_personal_data)
        assertTrue(send.isEnabled)
        send.performClick()
        val error = screenRoot(router).findViewById<View>(R.id.error_layout)
        settle { error.visibility == View.VISIBLE }
        assertEquals("Some answers are missing or invalid", screenRoot(router).findViewById<TextView>(R.id.error_text).text.toString())

        field(list(), "Personal e-mail")!!.setText("anna@home.example")
        send.performClick()
        settle { router.currentScreen is PersonalDataThanksScreen }
        val kept = app.server.store.file("personal_data").asJsonObject.getAsJsonObject("answers").entrySet().single().value.asJsonObject
        assertEquals(listOf("Anna Petrova", "m", "anna@home.example"), listOf("11", "12", "13").map { kept.get(it).asString })
    }

    private fun row(list: RecyclerView, name: String): View? = (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { row -> views(row).filterIsInstance<TextInputLayout>().any { it.hint?.toString() == name } }

    private fun field(list: RecyclerView, name: String): EditText? = row(list, name)?.findViewById(R.id.general_text)

    private fun expandFirstSection(list: RecyclerView): Boolean {
        list.getChildAt(0)?.performClick()
        return false
    }

    // A10: a full-screen image is shown over the screen and closed by its button.
    @Test
    fun fullImageIsShownAndClosed() {
        val (activity, router) = app.startRouter()
        router.startFullImageScreen(Image().apply { origin = ApiFile(app.server.url + "/files/info/poster.png", 10) })
        settle { router.currentScreen is FullImageScreen }
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)

        screenRoot(router).findViewById<View>(R.id.image_close).performClick()
        settle { router.currentScreen is EmptySupportScreen }
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    // A10: the PDF start of a module's router fetches the file from the server and hands it to
    // the viewer. PdfRenderer can't open a file under Robolectric, so the viewer takes its error
    // path: the user is told and taken back.
    @Test
    fun pdfIsFetchedAndAFileThatCannotBeRenderedTakesTheUserBack() {
        val (activity, _) = app.startRouter()
        val router = InfoAndroidRouter(Router(), false)
        val container = FrameLayout(activity)
        activity.setContentView(container)
        router.setModule(object : ScreenModule<InfoAndroidRouter, ModuleArguments>(router, app.assembly) {
            override fun getId() = 2
        })
        router.attachViewContainer(activity, container, null, null)
        router.setRoot(EmptySupportScreen::class.java)
        val url = app.server.url + "/files/info/holiday-policy.pdf"

        router.startPdfScreen("Holiday policy", url, null) {}
        settle { snackbar(activity) != null }

        assertEquals("The document could not be loaded.", snackbar(activity))
        assertTrue(router.currentScreen is EmptySupportScreen)
        assertEquals("stand-in content of holiday-policy.pdf", File(FileDownloadStateProvider().getLocalFile(url)).readText())
    }

    // A10 with the permission stand-in: saving from the share screen asks for the storage
    // permission; once granted the document is saved in Downloads. (Robolectric's media scanner
    // never calls back, so the "saved" notice that follows the scan can't be seen here.)
    @Test
    fun shareScreenSavesTheDocumentOnceThePermissionIsGranted() {
        val (activity, router) = app.startRouter()
        val url = "https://learn.example.org/files/certificate-7.pdf"
        File(FileDownloadStateProvider().getLocalFile(url)).apply { parentFile!!.mkdirs(); writeText("%PDF-1.4 certificate") }

        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Elberex/Certificate.pdf")
        router.startShareScreen("Certificate", url)
        settle { router.currentScreen is ShareAndroidScreen }
        val save = screenRoot(router).findViewById<View>(R.id.gallery)

        // denied: nothing is saved
        save.performClick()
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        // the system dialog pauses the activity; the answer is there when it resumes
        app.activity.pause().resume()
        ShadowLooper.idleMainLooper()
        assertFalse(saved.exists())

        save.performClick()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        app.activity.pause().resume()
        ShadowLooper.idleMainLooper()
        assertEquals("%PDF-1.4 certificate", saved.readText())
    }
}
