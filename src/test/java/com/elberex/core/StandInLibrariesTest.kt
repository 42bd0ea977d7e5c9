package com.elberex.core

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.MergeAdapter
import com.elberex.message_chat.screens.messages.MessageComponentViewHolder
import org.junit.Assert.assertTrue
import androidx.recyclerview.widget.RecyclerView
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.MessagesDependencies
import com.elberex.modules.ModuleArguments
import com.elberex.router.Router
import com.elberex.screens.ScreenModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// The stand-ins of libraries that aren't served, through the screens that use them (the
// permission one: CoreScreensTest's share screen; the PDF viewer: its PDF start).
@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class StandInLibrariesTest {

    private val app get() = RuntimeEnvironment.getApplication() as CoreTestApp

    @After
    fun tearDown() = app.server.stop()

    private fun lists(view: View): List<RecyclerView> =
        (if (view is RecyclerView) listOf(view) else emptyList()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList())

    // The admin channel lists its tag row and its messages in one merged list (MergeAdapter,
    // handed on to ConcatAdapter): the rows come from each adapter in turn.
    @Test
    fun adminChannelMergesTheTagRowAndTheMessages() {
        app.assembly.addDependencyContainer(MessagesDependencies())
        val (activity, _) = app.startRouter()
        val router = MessagesChatAndroidRouter(Router())
        val container = FrameLayout(activity)
        activity.setContentView(container)
        router.setModule(object : ScreenModule<MessagesChatAndroidRouter, ModuleArguments>(router, app.assembly) {
            override fun getId() = 3
        })
        router.attachViewContainer(activity, container, null, null)

        router.startAdminScreen()
        val list = { lists(container).firstOrNull { it.adapter is MergeAdapter } }
        settle { (list()?.childCount ?: 0) == 2 }

        // the tag row's adapter (no tags in these messages) and the messages' adapter, in order
        val merged = list()!!
        assertEquals(2, merged.adapter!!.itemCount)
        val rows = (0 until 2).map { merged.findViewHolderForAdapterPosition(it)!! }
        assertTrue(rows.all { it is MessageComponentViewHolder })
        assertEquals(listOf("Welcome to the learning portal.", "Please read the new safety rules before you continue."),
            rows.map { row -> texts(row.itemView).single { it.endsWith(".") } })
    }
}
