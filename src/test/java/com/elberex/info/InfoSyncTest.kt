package com.elberex.info

import android.content.Intent
import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.elberex.AppHost
import com.elberex.SignedInApp
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.info.R
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.data.providers.InfoMaterialViewDateProvider
import com.elberex.info.screens.details.InfoMaterialDetailsAndroidScreen
import com.elberex.info.screens.interactive.InteractiveCatalogAndroidScreen
import com.elberex.info.screens.materials.MaterialsAndroidScreen
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import com.elberex.info.services.repo.InfoStatisticSendRepository
import com.google.gson.JsonParser
import java.io.File
import java.net.URI
import java.util.concurrent.TimeUnit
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
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.StorageVolumeBuilder

// The drawer's Knowledge base: the categories listed and a link material opened with
// the server's token; a text material read as text; the search finds a material; a document
// downloaded from its category's list; the HTML catalogue downloaded, unzipped and shown. Then the
// rules they rest on: the catalogue comes from the server into the device's database, with the
// document and the catalogue among the downloads; a material viewed offline is reported to the
// server afterwards; only materials changed on the server are fetched again, while the lists are
// answered whole.
@RunWith(RobolectricTestRunner::class)
// A tall phone screen, so that the lists show all their rows.
@Config(application = SignedInApp::class, qualifiers = "w411dp-h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class InfoSyncTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun <T> get(cls: Class<T>): T = AppHost.assembly().getInstance(cls)

    private fun openInfo() {
        host.startSignedIn(javaClass)
        host.openDrawer()
        host.click("Knowledge base")
        host.settleNetwork()
        host.waitFor("Company policies")
    }

    private fun openCompanyPolicies() {
        openInfo()
        host.click("Company policies")
        host.settle { host.screen() is MaterialsAndroidScreen }
        host.waitFor("Holiday policy")
    }

    /** The view [id] of the list row that shows [text]. */
    private fun near(text: String, id: Int): View {
        var row: View = host.views().filterIsInstance<TextView>().first { it.text.toString().trim() == text }
        while (row.findViewById<View>(id) == null) row = row.parent as View
        return row.findViewById(id)
    }

    /**
     * Clicks [text] and waits for the app to hand a page to a browser, which Robolectric has not:
     * that intent is taken here, before AppHost would start an activity for it.
     */
    private fun clickToBrowser(text: String): Intent {
        var view: View = host.views().filterIsInstance<TextView>().first { it.text.toString().trim() == text }
        while (!view.isClickable && view.parent is View && view.parent !is androidx.recyclerview.widget.RecyclerView) view = view.parent as View
        view.performClick()
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            val next = shadowOf(host.app).peekNextStartedActivity()
            if (next != null) {
                check(next.action == Intent.ACTION_VIEW && next.component == null) { "Started $next" }
                return shadowOf(host.app).nextStartedActivity
            }
            Thread.sleep(50)
        }
        error("Nothing opened; shown: ${host.texts()}")
    }

    /** A device with room for downloads: its storage volume and data partition. */
    private fun roomOnTheDevice() {
        shadowOf(host.app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("primary", host.app.getExternalFilesDir(null)!!, "Storage", UserHandle.getUserHandleForUid(0), "mounted")
                .setIsPrimary(true).build()
        )
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
    }

    @Test
    fun linkMaterialOpensWithTheServersToken() {
        openCompanyPolicies()
        host.waitFor("Fire safety portal")

        val opened = clickToBrowser("Fire safety portal")

        val token = synchronized(host.server.store) {
            host.server.store.file("info").asJsonObject.getAsJsonObject("external_tokens").get("101").asString
        }
        assertEquals("https://learn.example.org/fire-safety?token=$token", opened.dataString)
    }

    @Test
    fun textMaterialReadsAsText() {
        openCompanyPolicies()
        host.click("Dress code")
        host.settle { host.screen() is InfoMaterialDetailsAndroidScreen }

        host.waitFor("Business casual from Monday to Thursday.")
        assertFalse(host.texts().any { it.contains("<p>") || it.contains("**") })
    }

    @Test
    fun searchFindsAMaterial() {
        openCompanyPolicies()

        shadowOf(host.top()).clickMenuItem(R.id.action_search)
        host.settle { host.views().any { it is SearchView } }
        // as a person does, typing after the field has opened (the field skips its first text)
        host.settle()
        host.views().filterIsInstance<SearchView>().first().setQuery("holiday", true)

        host.settle { !host.texts().contains("Dress code") }
        assertTrue(host.texts().contains("Holiday policy"))
        assertFalse(host.texts().contains("Dress code"))
    }

    @Test
    fun aCategorysDocumentIsDownloaded() {
        openCompanyPolicies()
        roomOnTheDevice()

        near("Holiday policy", R.id.download_view).performClick()
        // over mobile data the download asks first
        host.waitFor("Continue")
        host.click("Continue")

        // the row shows the document downloaded
        host.settle { near("Holiday policy", R.id.download_progress).drawableState.contains(R.attr.state_download_completed) }
        assertTrue(near("Holiday policy", R.id.download_progress).drawableState.contains(R.attr.state_download_completed))
    }

    @Test
    fun theHtmlCatalogueIsDownloadedUnzippedAndShown() {
        openInfo()
        roomOnTheDevice()

        host.click("Product catalogue")

        host.settle { host.screen() is InteractiveCatalogAndroidScreen }
        val web = { host.views().filterIsInstance<WebView>().singleOrNull() }
        host.settle { shadowOf(web() ?: return@settle false).lastLoadedUrl?.endsWith("/catalogue-mobile/index.html") == true }
        assertTrue(File(URI(shadowOf(web()!!).lastLoadedUrl)).readText().contains("Stand-in catalogue catalogue-mobile.zip"))
        assertTrue(host.texts().contains("Product catalogue"))
    }

    private fun sync(): List<InfoDatabaseData> = runBlocking {
        val results = mutableListOf<InfoDatabaseData>()
        var error: Throwable? = null
        get(InfoCompoundRepository::class.java).updatedAtData(
            EmitBuilder<InfoDatabaseData>()
                .onSuccess { data, _ -> results += data }
                .onError { error = it }
                .build(),
            arrayOf()
        )
        error?.let { throw it }
        results
    }

    @Test
    fun catalogueComesFromTheServerIntoTheDatabase() {
        openInfo()
        val categories = get(InfoCompoundProvider::class.java).getCategories().sortedByDescending { it.order }
        assertEquals(listOf("Company policies", "Product catalogue"), categories.map { it.title })
        val policies = categories.first()
        assertEquals(listOf(311, 312), policies.subcategories.map { it.id }.sorted())
        val materials = policies.subcategories.flatMap { it.materials }.associateBy { it.id }
        assertTrue(materials.getValue(322).isDocument)
        assertEquals(1024L, materials.getValue(322).downloadable!!.size)
        assertTrue(materials.getValue(323).isLink)
        // the catalogue's zip (phone build) is its download
        assertEquals(2048L, categories.last().downloadable!!.size)
        // the document and the catalogue are listed among the downloads; the text is not
        val downloads = get(DownloadsProvider::class.java)
            .getByEntityIds(listOf(EntityKey("info_material", 322), EntityKey("info", 302), EntityKey("info_material", 321)))
        assertEquals(setOf(322, 302), downloads.map { it.entityId }.toSet())
    }

    // A document added on the server under the catalogue's id (a category's) is listed among the
    // downloads as well
    @Test
    fun aNewDocumentWithTheCataloguesIdIsAmongTheDownloads() {
        openInfo()
        val materials = host.server.store.file("info").asJsonObject.getAsJsonArray("materials")
        try {
            synchronized(host.server.store) {
                materials.add(JsonParser.parseString(
                    """{"id": 302, "subcategory_id": 312, "title": "Evacuation plan", "type": "document", "order": 0, "updated_at": 1766000000,
                    "image": null, "short_description": "", "description": "", "url": null, "use_integration_token": 0,
                    "attachment": {"url": "files/info/evacuation-plan.pdf", "size": 512, "name": "evacuation-plan.pdf"},
                    "attachment_name": "Evacuation plan.pdf", "custom_settings": null}"""
                ))
            }
            sync()
            val downloads = get(DownloadsProvider::class.java).getByEntityIds(listOf(EntityKey("info_material", 302), EntityKey("info", 302)))
            assertEquals(setOf("info_material", "info"), downloads.map { it.entityType }.toSet())
            // and the catalogue keeps its own
            assertEquals("info", get(InfoCompoundProvider::class.java).getCategories(302).single().download!!.entityType)
        } finally {
            // the class's later tests read the seed's catalogue
            synchronized(host.server.store) { materials.remove(materials.size() - 1) }
        }
    }

    @Test
    fun viewMadeOfflineIsSentAndThenForgotten() {
        openInfo()
        val viewDates = get(InfoMaterialViewDateProvider::class.java)
        viewDates.addObject(InfoMaterialViewDate(321, 1765800000))

        runBlocking { get(InfoStatisticSendRepository::class.java).sendData(null) }

        val views = synchronized(host.server.store) { host.server.store.file("info").asJsonObject.getAsJsonObject("views").deepCopy() }
        assertEquals(1765800000, views.get("101").asJsonObject.get("material:321").asInt)
        assertTrue(viewDates.list.isEmpty())
    }

    @Test
    fun onlyMaterialsChangedOnTheServerAreFetchedAgainAndTheWholeCatalogueIsAnswered() {
        openInfo()
        val materials = host.server.store.file("info").asJsonObject.getAsJsonArray("materials").map { it.asJsonObject }
        val seed = materials.map { it.deepCopy() }
        try {
            synchronized(host.server.store) {
                materials.single { it.get("id").asInt == 322 }.apply {
                    addProperty("title", "Holiday policy 2027")
                    addProperty("updated_at", 1766000000)
                }
                // a new title without a new update time is not asked for
                materials.single { it.get("id").asInt == 321 }.addProperty("title", "Dress rules")
            }
            // the lists are answered whole, not only what changed
            assertEquals(listOf(301, 302), sync().single().categories.map { it.id }.sorted())
            val titles = get(InfoCompoundProvider::class.java).getMaterialsById(321, 322).associate { it.id to it.title }
            assertEquals(mapOf(321 to "Dress code", 322 to "Holiday policy 2027"), titles)
        } finally {
            // the class's later tests read the seed's catalogue
            synchronized(host.server.store) { materials.zip(seed).forEach { (kept, was) -> was.entrySet().forEach { (k, v) -> kept.add(k, v) } } }
        }
    }
}
