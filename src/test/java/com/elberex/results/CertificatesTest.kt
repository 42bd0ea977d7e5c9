package com.elberex.results

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.OpenableColumns
import android.widget.ImageView
import com.elberex.AppHost
import com.elberex.SignedInApp
import com.elberex.results.screens.certificate_list.CertificateListInteractor
import com.elberex.stubserver.StubStore
import com.google.gson.JsonParser
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

// The drawer's Results: a test taken is listed and its scores show; the certificates
// are listed by the module that issued them with the dates they were received on, and kept; a
// certificate shows its image, loaded from the server; the KPI tab lists the KPIs and a KPI's
// transactions show.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class, qualifiers = "w411dp-h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class CertificatesTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun screenName() = host.screen()?.javaClass?.simpleName

    private fun openResults() {
        host.startSignedIn(javaClass, seed = ::testTaken)
        host.openDrawer()
        host.click("Results")
        host.settleNetwork()
    }

    /** The user has taken the test "Product basics" once. */
    private fun testTaken(store: StubStore) = synchronized(store) {
        val statistics = store.file("evaluations").asJsonObject.getAsJsonArray("test_statistics")
        if (statistics.none { it.asJsonObject.get("id").asInt == 11 }) statistics.add(JsonParser.parseString(
            """{"id":11,"completed":1,"user_scores":2,"current_turn":1,"start_time":100,"timestamp":160,"is_checking":0,"complete_date":200}"""
        ))
    }

    private fun openCertificates() {
        openResults()
        host.click("Certificates")
        host.waitFor("Customer service basics")
    }

    /** A listed certificate opened, its image shown. */
    private fun openCertificateImage(title: String): ImageView {
        openCertificates()
        host.click(title)
        host.settle { screenName() == "CertificateAndroidScreen" }
        val image = host.views().first { it.javaClass.simpleName == "PhotoView" } as ImageView
        host.settle { image.drawable != null }
        return image
    }

    @Test
    fun aTestTakenIsListedAndItsScoresShow() {
        openResults()
        host.waitFor("Product basics")

        host.click("Product basics")

        host.settle { screenName() != "MainResultScreen" }
        host.settleNetwork()
        assertEquals("TestScoresScreen", screenName())
        assertTrue(host.texts().contains("Product basics"))
    }

    @Test
    fun certificatesAreListedByModuleWithTheirDatesAndKept() {
        openCertificates()

        // The seed's dates (seconds): 1 December, 8 December and 9 December 2025.
        val shown = host.texts()
        val rows = listOf(
            "Learning programs", "Product knowledge", "Received on 08.12.2025", "Customer service basics", "Received on 01.12.2025",
            "Tests", "Safety at work: final test", "Received on 09.12.2025"
        )
        assertEquals(shown.toString(), rows, shown.filter { it in rows }.take(rows.size))
        val kept = AppHost.assembly().getInstance(CertificateListInteractor::class.java).certificatesFromDB
        assertEquals(listOf("Customer service basics", "Product knowledge", "Safety at work: final test"),
            kept.values.flatten().map { it.title }.sorted())
    }

    @Test
    fun aCertificateShowsItsImageFromTheServer() {
        val image = openCertificateImage("Customer service basics")
        // The seed's image, one pixel, served by the stand-in.
        assertEquals(1, (image.drawable as BitmapDrawable).bitmap.width)
    }

    // A certificate sent by e-mail: the mail app is handed the image through the app's
    // FileProvider, with leave to read it
    @Test
    fun aCertificateIsSentByEmailThroughTheFileProvider() {
        openCertificateImage("Customer service basics")

        shadowOf(host.top()).clickMenuItem(com.elberex.core.R.id.action_share)
        host.waitFor("Send by email")
        host.click("Send by email")

        host.settle { host.external.isNotEmpty() }
        @Suppress("DEPRECATION") val mail = host.external.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION") val uri = mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertTrue(mail.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0 && mail.clipData?.getItemAt(0)?.uri == uri)
        // the copy of the seed's one-pixel image, in the app's cache
        val name = host.app.contentResolver.query(uri, null, null, null, null)!!
            .use { it.moveToFirst(); it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) }
        assertEquals(1, BitmapFactory.decodeFile(File(host.app.cacheDir, name).path).width)
    }

    @Test
    fun kpisAndTheirTransactionsShow() {
        openResults()
        host.click("KPI")
        host.waitFor("Sales plan")
        assertTrue(host.texts().contains("Data for 1 December to 31 December 2025"))

        host.click("Sales plan")

        host.settle { screenName() == "KpiDetailsPagerScreen" }
        host.waitFor("+20")
        assertTrue(host.texts().contains("+50") && host.texts().any { it.endsWith("Extra deal") })
    }
}
