package com.elberex.core.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.CoreTestApp
import com.elberex.core.R
import com.elberex.core.container_manager.ScreenAnimatorContainerManager
import com.elberex.core.container_manager.animations.SlideInViewAnimation
import com.elberex.core.container_manager.animations.SlideOutViewAnimation
import com.elberex.core.container_manager.animators.InOutScreenAnimator
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.dialogs.SelectInterfaceLocaleDialog
import com.elberex.core.screens.empty_support.EmptySupportScreen
import com.elberex.core.settle
import com.elberex.core.texts
import com.elberex.core.view.adapters.tags.TagComponentHolder
import com.elberex.core.view.adapters.tags.TagsScreen
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

// The shared widgets as the screens use them: the animated container of the module activity, the
// component list of the tags screen, the single-choice sheet dialog.
@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class SharedWidgetsTest {

    private val app get() = RuntimeEnvironment.getApplication() as CoreTestApp

    @After
    fun tearDown() = app.server.stop()

    // The module activity's container manager: on forward the new screen goes under the leaving
    // one, which slides out and is removed at the end; back does the reverse.
    @Test
    fun containerManagerAttachesAndAnimatesScreensOnForwardAndBack() {
        val (_, router) = app.startRouter(ScreenAnimatorContainerManager(InOutScreenAnimator(SlideInViewAnimation(), SlideOutViewAnimation())))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val home = router.currentScreen!!.view.root
        val container = home.parent as ViewGroup

        router.forward(EmptySupportScreen::class.java)
        val next = router.currentScreen!!.view.root
        assertEquals(listOf(next, home), (0 until container.childCount).map { container.getChildAt(it) })
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertTrue(home.translationX != 0f)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(listOf(next), (0 until container.childCount).map { container.getChildAt(it) })
        assertEquals(0f, next.translationX, 0f)

        router.back()
        assertEquals(listOf(next, home), (0 until container.childCount).map { container.getChildAt(it) })
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(listOf(home), (0 until container.childCount).map { container.getChildAt(it) })
        assertEquals(0f, home.translationX, 0f)
    }

    // The tag list (job A10): each tag is bound by the tags adapter to a tag holder showing its
    // title; a tap hands the tag to the caller and closes the list.
    @Test
    fun tagListIsBoundToTagHoldersAndATapPicksTheTag() {
        val (_, router) = app.startRouter()
        val tags = listOf("Sales", "Safety", "Onboarding").mapIndexed { i, t -> ComponentData(IdComponent(i + 1), TitleComponent(t)) }
        var picked: ComponentData? = null

        router.startTagsScreen("Tags", tags) { picked = it }
        settle { router.currentScreen is TagsScreen }
        val list = router.currentScreen!!.view.root.findViewById<RecyclerView>(R.id.list)
        settle { list.childCount == 3 }

        val holders = (0 until 3).map { list.findViewHolderForAdapterPosition(it)!! }
        assertTrue(holders.all { it is TagComponentHolder })
        assertEquals(listOf("Sales", "Safety", "Onboarding"), holders.map { it.itemView.findViewById<TextView>(R.id.tags_title).text.toString() })
        holders[1].itemView.performClick()
        settle { router.currentScreen is EmptySupportScreen }
        assertSame(tags[1], picked)
    }

    // The interface language sheet: the first language comes checked, another one is picked and
    // confirmed.
    @Test
    fun languageSheetIsBuiltAndItsButtonsAnswer() {
        val (activity, _) = app.startRouter()
        var chosen: Locale? = null

        SelectInterfaceLocaleDialog(activity, listOf(Locale.ENGLISH, Locale.GERMAN)) { chosen = it }.build().show()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.dialog_list)
        assertTrue(texts(list).toString(), texts(list).any { it.endsWith("English") })
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        dialog.findViewById<View>(R.id.dialog_confirm).performClick()

        assertEquals(Locale.GERMAN, chosen)
        assertTrue(!dialog.isShowing)
    }
}
