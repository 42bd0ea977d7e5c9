/*
 * Drives the signed-in app through AppHost. It opens screens from the drawer, taps list rows,
 * waits for the stub server with settleNetwork, and reads the server's favourites over HTTP to
 * compare. The first two tests go through the UI: one online, and one with the network reported as
 * absent until a sync. The third works on FavoritesCompoundProvider directly, merging a server
 * list with marks kept on the device. The tall screen qualifier gives the lists room, since rows
 * are looked up only among the laid-out children.
 */
package com.elberex.core.services.favorites

import android.net.ConnectivityManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppHost
import com.elberex.SignedInApp
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.services.favorites.database.FavoriteBean
import com.elberex.core.services.favorites.database.FavoriteOfflineBean
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.screens.Screen
import com.elberex.texts
import com.elberex.views
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

// Favourites: a knowledge base material marked with its star reaches the server and the
// dashboard's favourites, and is removed from there; one marked offline is kept on the device,
// shown at once, and sent by the next sync.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class, qualifiers = "w411dp-h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class FavoritesServiceTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /**
     * The current screen is cast to Screen to reach its root view, so any other screen type fails
     * here.
     */
    private fun root(): View = (host.screen() as Screen<*, *, *, *, *>).view.root

    /** The titles of the user's favourites as the server lists them. */
    private fun onServer(): List<String> {
        // Uses the app's own OkHttpClient from the assembly, so this request goes out with
        // whatever that client adds to the app's calls.
        val client = AppHost.assembly().getInstance(OkHttpClient::class.java)
        val body = client.newCall(Request.Builder().url(host.server.url + "/v1/favorites").build()).execute().body!!.string()
        // A favourite without a name maps to an empty string instead of failing.
        return JsonParser.parseString(body).asJsonObject.getAsJsonObject("success").getAsJsonArray("favorites")
            .map { it.asJsonObject.get("name")?.asString.orEmpty() }
    }

    /** Taps the star of the knowledge base material [title] in the company policies. */
    private fun star(title: String) {
        host.openDrawer()
        host.click("Knowledge base")
        host.settleNetwork()
        host.click("Company policies")
        host.settleNetwork()
        val list = root().findViewById<RecyclerView>(R.id.list)
        // Only rows the RecyclerView has laid out are searched. first throws if none of them has a
        // TextView with exactly this title.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { row ->
            views(row).any { it is android.widget.TextView && it.text.toString() == title }
        }
        row.findViewById<View>(R.id.favorite).performClick()
        host.settleNetwork()
    }

    private fun openFavorites() {
        host.openDrawer()
        host.click("Dashboard")
        host.settleNetwork()
        host.click("Favorites")
        host.settleNetwork()
    }

    @Test
    fun starredMaterialReachesTheFavouritesAndIsRemovedFromThere() {
        host.startSignedIn(javaClass)
        star("Dress code")
        // The server list is the assertion message, so a failure shows what was there.
        assertTrue(onServer().toString(), onServer().contains("Dress code"))

        openFavorites()
        val list = root().findViewById<RecyclerView>(R.id.list)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { "Dress code" in texts(it) }
        // The remove action sits in a menu opened from the row's actions button. settle, not
        // settleNetwork, waits for that menu before its item is clicked.
        row.findViewById<View>(R.id.favorite_actions).performClick()
        host.settle()
        host.click(host.app.getString(R.string.profile_remove_from_favorites_button))
        host.settleNetwork()

        assertFalse(texts(root()).contains("Dress code"))
        assertFalse(onServer().contains("Dress code"))
    }

    @Test
    fun offlineStarIsShownAtOnceAndSentByTheNextSync() {
        host.startSignedIn(javaClass)
        val connectivity = host.app.getSystemService(ConnectivityManager::class.java)
        // The current network info is saved so the finally block can put it back.
        @Suppress("DEPRECATION") val network = connectivity.activeNetworkInfo
        try {
            // With a null active network the star is not sent, which the server check after the
            // block confirms.
            shadowOf(connectivity).setActiveNetworkInfo(null)
            star("Fire safety portal")
            openFavorites()
            assertTrue(texts(root()).contains("Fire safety portal"))
        } finally {
            // Restoring in finally brings the network back even when an assertion above fails, so
            // the later sync can reach the server.
            shadowOf(connectivity).setActiveNetworkInfo(network)
        }
        // Until the sync, the star made offline has not reached the server.
        assertFalse(onServer().contains("Fire safety portal"))

        host.openDrawer()
        // The drawer's sync button is what sends the marks kept on the device.
        host.click(com.elberex.R.id.sync_image)
        host.settleNetwork()
        assertTrue(onServer().toString(), onServer().contains("Fire safety portal"))
    }

    // The rule the list rests on: a mark kept on the device wins over the server's copy of the
    // same material until it is sent.
    @Test
    fun offlineMarkWinsOverServerCopyUntilSent() {
        val provider = (RuntimeEnvironment.getApplication() as BaseApp).assembly.getInstance(FavoritesCompoundProvider::class.java)
        // This is the server's copy: task 1, named "old".
        provider.setItems(null, listOf(FavoriteBean().apply { id = EntityKey("task", 1); name = "old" }))
        // createdAt is Int.MAX_VALUE, and the expected order below places this device mark ahead
        // of the server item.
        provider.addObject(FavoriteOfflineBean().apply { id = EntityKey("task", 2); name = "new"; createdAt = Int.MAX_VALUE })

        assertEquals(listOf("new", "old"), provider.getFavorites().map { it.name })
        // A device mark for task 1 with isFavorite false hides the server's task 1 from the merged
        // list.
        provider.addObject(FavoriteOfflineBean().apply { id = EntityKey("task", 1); isFavorite = false })
        assertEquals(listOf("new"), provider.getFavorites("task").map { it.name })
    }
}
