package com.elberex.tasks

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.elberex.AppHost
import com.elberex.SignedInApp
import com.elberex.click
import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.tasks.screens.complete.TaskCompleteScreen
import com.elberex.tasks.screens.history_task_detalization.HistoryTaskDetalizationScreen
import com.elberex.tasks.screens.main.TasksMainScreen
import com.elberex.tasks.screens.process.TasksDetailsScreen
import com.elberex.tasks.screens.process.dropdown_list.DropDownListScreen
import com.elberex.tasks.screens.stub.TasksWrapperScreen
import com.elberex.tasks.services.CategoriesInteractor
import com.elberex.texts
import com.elberex.views
import com.google.gson.JsonObject
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowLooper

// The drawer's Tasks, signed in as the seed's user: the list by category without the
// empty text over it, the filter; a task filled (a text, a choice, the camera's photo) and sent to
// the completion screen, with the photo uploaded and in the answer; a field the server rejects;
// a dropdown's options; an answer opened from the history tab with the reviewer's comment.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class, qualifiers = "w411dp-h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class TasksTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun openTasks() {
        // a category without tasks, as the platform may have one
        host.startSignedIn(javaClass, seed = { store ->
            synchronized(store) {
                val categories = store.file("tasks").asJsonObject.getAsJsonArray("categories")
                if (categories.none { it.asJsonObject.get("id").asInt == 3 }) categories.add(JsonObject().apply {
                    addProperty("id", 3)
                    addProperty("name", "Audits")
                    addProperty("order", 3)
                })
            }
        })
        host.openDrawer()
        host.click("Tasks")
        host.waitFor("Shelf check")
        host.settleNetwork()
    }

    /** The root view of the screen in front (a transparent one shows over the screen below it). */
    private fun front(): View = (host.screen() as Screen<*, *, *, *, *>).view.root

    /** Filter > the categories ticked > Done, as the toolbar's filter button opens it. */
    private fun filter(vararg categories: String) {
        val item = host.views().filterIsInstance<Toolbar>().firstNotNullOf { it.menu.findItem(R.id.filter) }
        item.actionView!!.performClick()
        host.settle()
        assertEquals("FilterScreen", host.screen()?.javaClass?.simpleName)
        categories.forEach { click(front(), it); host.settle() }
        click(front(), "Done")
        host.settle()
        host.settleNetwork()
    }

    /** The texts of the tasks tab's page (0) or the history tab's page (1), which the pager shows side by side. */
    private fun page(index: Int): List<String> {
        val main = (host.screen() as TasksWrapperScreen).screen as TasksMainScreen
        return texts(main.getScreens()[index].view.root)
    }

    // The tasks show by category, and the answers in the history tab, with no empty text over
    // them; a category without tasks shows the filter's empty text, and clearing the filter brings
    // the tasks back
    @Test
    fun tasksAreListedWithoutTheEmptyTextOverThem() {
        openTasks()
        assertTrue(page(0).toString(), page(0).containsAll(listOf("Store checks", "Shelf check", "Opening hours", "Reports",
            "Weekly report")))
        assertFalse(page(0).contains("Nothing here yet"))
        assertTrue(page(1).toString(), page(1).containsAll(listOf("Opening hours", "Accepted")))
        assertFalse(page(1).contains("No answers sent yet"))

        filter("Audits")
        host.settle { "No tasks match the filter" in page(0) }
        assertEquals(listOf("No tasks match the filter", "Clear filter"), page(0))

        host.click("Clear filter")
        host.settle { "Shelf check" in page(0) }
        assertFalse(page(0).contains("No tasks match the filter"))
        assertFalse(page(0).contains("Nothing here yet"))
    }

    // The tasks tab and the history tab share one categories cache: the categories the tasks tab
    // has read stay while the history tab fetches them again (an emptied read left the tab empty)
    @Test
    fun readCategoriesStayWhileTheyAreFetchedAgain() {
        openTasks()
        val categories = BaseApp.getApplication().assembly.getInstance(CategoriesInteractor::class.java)
        val read = runBlocking { categories.get() }
        val ids = read.map { it.id }
        val refetch = synchronized(host.server.store) {
            // the server, its data held, has not answered the refetch yet
            CoroutineScope(Dispatchers.IO).launch { categories.fetch() }.also {
                Thread.sleep(1000)
                assertEquals(listOf(1, 2, 3), ids)
                assertEquals(ids, read.map { it.id })
            }
        }
        runBlocking { refetch.join() }
    }

    // The filter on the tasks: the filter's category narrows the list to its tasks
    @Test
    fun theFilterNarrowsTheList() {
        openTasks()

        filter("Reports")

        host.settle { "Shelf check" !in page(0) }
        assertTrue(page(0).toString(), page(0).containsAll(listOf("Reports", "Weekly report")))
        assertTrue(page(0).toString(), page(0).none { it in listOf("Store checks", "Shelf check", "Opening hours") })
    }

    private fun openShelfCheck(code: String) {
        openTasks()
        host.click("Shelf check")
        host.waitFor("Four digits")
        host.type(code)
        host.click("Full")
    }

    /**
     * Taps the field [name] as host.click does, and answers the camera the app then asks for with a
     * photo, as the camera app hands one back.
     */
    private fun takePhotoFor(name: String) {
        var view: View = host.views().filterIsInstance<TextView>().first { it.text.toString() == name }
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        ShadowLooper.idleMainLooper()
        val camera = shadowOf(host.app).nextStartedActivity
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera?.action)
        val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        shadowOf(host.top()).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", photo))
        host.settle()
    }

    // A task filled (a text, a choice and the camera-only field's photo) and sent: the
    // completion screen shows, the photo was uploaded and the answer carries it
    @Test
    fun aTaskWithTheCamerasPhotoIsSent() {
        openShelfCheck("1234")
        takePhotoFor("Photo of the shelf")
        val photo = host.app.cacheDir.listFiles()!!.single { it.name.startsWith("task_photo_") }
        assertTrue(host.texts().contains(photo.name))

        host.click(R.id.task_send)
        host.waitFor("Your answer was sent for review.")
        assertTrue(host.screen() is TaskCompleteScreen)

        synchronized(host.server.store) {
            val data = host.server.store.file("tasks").asJsonObject
            val answer = data.getAsJsonArray("answers").map { it.asJsonObject }.last { it.get("task_id").asInt == 31 }
            val value = answer.getAsJsonArray("values").map { it.asJsonObject }.single { it.get("id").asInt == 315 }
            val upload = data.getAsJsonArray("uploads").map { it.asJsonObject }
                .single { it.get("token").asString == value.get("value").asString }
            assertEquals(photo.length(), upload.get("size").asLong)
        }
    }

    // Back to the list while the answer is still being sent: the list stays, the answer does not
    // open the completion screen over it
    @Test
    fun backWhileTheAnswerIsSentStaysOnTheList() {
        openShelfCheck("1234")
        synchronized(host.server.store) {
            host.click(R.id.task_send)
            host.back()
            host.waitFor("Weekly report")
        }
        host.settleNetwork()
        assertFalse(host.screen() is TaskCompleteScreen)
    }

    // A value the server rejects marks its field on the form
    @Test
    fun aFieldTheServerRejectsIsMarked() {
        openShelfCheck("12a")
        host.click(R.id.task_send)

        host.settle { host.views().first { it.id == R.id.edit }.isActivated }
        assertTrue(host.views().first { it.id == R.id.edit }.isActivated)
        assertTrue(host.screen() is TasksDetailsScreen)
    }

    // A dropdown field's options are chosen on their screen and counted on the form
    @Test
    fun aDropdownFieldShowsTheOptionsChosen() {
        openTasks()
        host.click("Shelf check")
        host.waitFor("Brands seen")

        // the form's inputs: the store code, the shelf state's comment, the brands' dropdown
        views(host.views().filter { it.id == R.id.edit }[2]).filterIsInstance<EditText>().first().performClick()
        host.settle { host.screen() is DropDownListScreen }
        host.click("North")
        host.click("East")
        host.click("Done")

        host.waitFor("2 answers chosen")
        assertTrue(host.screen() is TasksDetailsScreen)
    }

    // The history tab lists the answers, the commented one marked; an answer opens with the
    // reviewer's comment
    @Test
    fun theAnswerHistoryOpensAnAnswer() {
        openTasks()
        host.click("History")
        host.waitFor("Accepted")
        assertTrue(host.texts().contains("Has a comment"))

        host.click("Accepted")
        host.waitFor("On time.")
        assertTrue(host.screen() is HistoryTaskDetalizationScreen)
    }
}
