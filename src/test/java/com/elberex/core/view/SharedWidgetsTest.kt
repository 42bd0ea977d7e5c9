package com.elberex.core.view

import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.MergeAdapter
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppHost
import com.elberex.SignedInApp
import com.elberex.core.R
import com.elberex.core.app.LocaleManager
import com.elberex.core.view.adapters.tags.TagListComponentHolder
import com.elberex.message_chat.screens.messages.MessageComponentViewHolder
import com.elberex.screens.Screen
import com.elberex.texts
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

// The shared widgets as the signed-in app's screens use them: the action bar per screen, the
// admin channel's merged list (the MergeAdapter stand-in) with its tag row and the tag list
// behind "More…", the interface language sheet.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class, qualifiers = "w411dp-h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class SharedWidgetsTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun root(): View = (host.screen() as Screen<*, *, *, *, *>).view.root

    // The action bar shows the title of the screen on top; its home button is the menu on the
    // module's first screen and the back arrow above it.
    @Test
    fun titleAndHomeButtonFollowForwardAndBack() {
        host.startSignedIn(javaClass)
        val activity = host.top() as AppCompatActivity
        val toolbar = activity.findViewById<Toolbar>(com.elberex.R.id.toolbar)
        assertEquals("Dashboard", activity.supportActionBar!!.title)
        val menuIcon: Drawable? = toolbar.navigationIcon

        host.click("Favorites")
        assertEquals("Favorites", activity.supportActionBar!!.title)
        val arrow = toolbar.navigationIcon
        assertNotSame(menuIcon, arrow)

        host.back()
        assertEquals("Dashboard", activity.supportActionBar!!.title)
        assertNotSame(arrow, toolbar.navigationIcon)
    }

    // The admin channel lists its tag row and its messages in one merged list (MergeAdapter, handed
    // on to ConcatAdapter). Of nine tags the row shows seven and "More…", which opens them all;
    // the tag picked there filters the messages.
    @Test
    fun adminChannelMergesTagsAndMessagesAndMoreTagsFilterThem() {
        host.startSignedIn(javaClass, seed = { store ->
            val messages = store.file("core_screens").asJsonObject.getAsJsonArray("messages").map { it.asJsonObject }
            val tags = JsonArray().apply {
                (1..9).forEach { i -> add(JsonObject().apply { addProperty("id", i); addProperty("name", "Tag $i") }) }
            }
            messages.first { it.get("id").asInt == 502 }.add("tags", tags)
            messages.first { it.get("id").asInt == 501 }.add("tags", JsonArray().apply { add(tags[8]) })
        })
        host.openDrawer()
        host.click("Messages")
        host.settleNetwork()

        val list = root().findViewById<RecyclerView>(R.id.list)
        assertTrue(list.adapter is MergeAdapter)
        val rows = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!! }
        assertTrue(rows[0] is TagListComponentHolder)
        assertEquals(listOf("Tag 9", "Tag 1", "Tag 2", "Tag 3", "Tag 4", "Tag 5", "Tag 6", "More…"),
            texts(rows[0].itemView.findViewById(R.id.tags_list)))
        assertEquals(listOf("Welcome to the learning portal.", "Please read the new safety rules before you continue."),
            rows.drop(1).map { (it as MessageComponentViewHolder).itemView.findViewById<android.widget.TextView>(R.id.description).text.toString() })

        host.click("More…")
        assertEquals("TagsScreen", host.screen()?.javaClass?.simpleName)
        assertTrue(texts(root()).containsAll((1..9).map { "Tag $it" }))
        com.elberex.click(root(), "Tag 8")
        host.settle()

        assertEquals("MessagesMainScreen", host.screen()?.javaClass?.simpleName)
        val shown = texts(root())
        assertTrue(shown.toString(), shown.contains("Welcome to the learning portal."))
        assertFalse(shown.toString(), shown.contains("Please read the new safety rules before you continue."))
    }

    // The interface language sheet of the settings: the current language comes first, another one
    // is picked and confirmed and becomes the app's.
    @Test
    fun languageSheetOffersTheCompanysLanguagesAndThePickedOneIsKept() {
        host.startSignedIn(javaClass, seed = { store ->
            store.companies().forEach { company ->
                val languages = company.getAsJsonObject("configuration").getAsJsonObject("language_settings").getAsJsonArray("languages")
                if (languages.none { it.asJsonObject.get("id").asString == "de" }) languages.add(JsonObject().apply {
                    addProperty("id", "de"); addProperty("locale", "de_DE"); addProperty("name", "Deutsch")
                })
            }
        })
        host.click("Settings")
        host.click("App language")

        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.dialog_list)
        val offered = texts(list)
        assertTrue(offered.toString(), offered.size == 2 && offered[0].endsWith("English") && offered[1].endsWith("Deutsch"))
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        dialog.findViewById<View>(R.id.dialog_confirm).performClick()
        host.settleNetwork()

        assertFalse(dialog.isShowing)
        assertEquals("de", AppHost.assembly().getInstance(LocaleManager::class.java).interfaceLocale.language)
    }
}
