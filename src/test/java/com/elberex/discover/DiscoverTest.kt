package com.elberex.discover

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.elberex.AppHost
import com.elberex.R
import com.elberex.SignedInApp
import com.elberex.texts
import com.elberex.discover.screens.details.MaterialDetailsScreen
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

// The drawer's Discover: the feed, an item liked and unliked, a search finding nothing;
// an item's details with its video; an item's comments read and answered.
@RunWith(RobolectricTestRunner::class)
// A tall phone screen, so that the lists show all their rows.
@Config(application = SignedInApp::class, qualifiers = "w411dp-h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class DiscoverTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun openDiscover() {
        host.startSignedIn(javaClass)
        host.openDrawer()
        host.click("Discover")
        host.settleNetwork()
        host.waitFor("Meet the new catalogue")
    }

    /** The view [id] of the list row that shows [text]. */
    private fun near(text: String, id: Int): View {
        var row: View = host.views().filterIsInstance<TextView>().first { it.text.toString().trim() == text }
        while (row.findViewById<View>(id) == null) row = row.parent as View
        return row.findViewById(id)
    }

    /** The texts of each dialog shown. */
    private fun shownDialogTexts() = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { texts(it.window!!.decorView) }

    private fun likes() = near("Meet the new catalogue", R.id.likes) as TextView

    @Test
    fun feedShowsTheItemsAndALikeIsGivenAndTakenBack() {
        openDiscover()
        assertTrue(host.texts().containsAll(listOf("Packaging in two minutes", "Opening a conversation")))

        likes().performClick()
        host.settle { likes().text.toString() == "4" }
        likes().performClick()
        host.settle { likes().text.toString() == "3" }
        assertTrue(likes().text.toString() == "3")

        // a search that finds nothing says so
        host.views().filterIsInstance<Toolbar>().first { it.menu.findItem(R.id.search) != null }.menu.performIdentifierAction(R.id.search, 0)
        host.type("zzz")
        host.waitFor(host.app.getString(R.string.common_search_no_results_error_stub_title_text))
    }

    @Test
    fun anItemOpensWithItsDescriptionAndVideo() {
        openDiscover()
        host.click("Meet the new catalogue")
        // Over mobile data the video asks first.
        host.click("Continue")

        host.settle { host.screen() is MaterialDetailsScreen }
        host.waitFor("A short tour of the spring catalogue.")
        // the player is given the item's video, in the standard quality first
        val player = (host.screen() as MaterialDetailsScreen).view.player
        host.settle { player.currentMediaItem?.playbackProperties?.uri?.toString() == "https://media.learn.example.org/discover/11-sd.mp4" }
        // the quality chooser opens with its title and the qualities (under the player's alert
        // that the video, not reachable here, can't be played)
        host.click(R.id.frame_quality)
        host.settle { shownDialogTexts().contains(listOf("Quality", "HD", "SD")) }
        assertTrue(shownDialogTexts().contains(listOf("Quality", "HD", "SD")))
    }

    @Test
    fun commentsAreReadAndAnswered() {
        openDiscover()
        near("Meet the new catalogue", R.id.comments).performClick()
        host.settle()
        host.waitFor("Great overview, thanks!")
        host.settleNetwork()

        host.type("Samples are at the front desk", host.top().findViewById<TextView>(R.id.input).hint?.toString())
        host.click(R.id.send)
        host.waitFor("Samples are at the front desk")
    }
}
