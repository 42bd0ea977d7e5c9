/*
 * Walks through the UI of a two-question test, answering one right and one wrong, and checks the
 * result screen. It then polls the learning_programs file of the stub server's store, under the
 * store's lock, until the statistics entry with id 702 carries a result, and compares it with what
 * was shown.
 */
package com.elberex.finaltest

import com.elberex.AppHost
import com.elberex.SignedInApp
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

// A learning program's material test taken from the program; the result the server keeps (and
// the app reads back) agrees with the result shown.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class, qualifiers = "w411dp-h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class MaterialTestResultTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /**
     * Null until the entry has a percent and an attempt above zero. The deepCopy keeps the
     * returned object from being shared with the store once the lock is released.
     */
    private fun kept(id: Int): JsonObject? = synchronized(host.server.store) {
        host.server.store.file("learning_programs").asJsonObject.getAsJsonArray("material_statistics")
            .map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id && it.has("percent") && it.get("attempt").asInt > 0 }
            ?.deepCopy()
    }

    @Test
    fun theStoredResultAgreesWithTheResultShown() {
        host.startSignedIn(javaClass)
        host.openDrawer()
        host.click("Learning programs")
        host.waitFor("Welcome to the company")
        host.click("Welcome to the company")
        host.waitFor("Onboarding quiz")
        host.click("Onboarding quiz")
        host.click("Start the test")
        host.waitFor("Your buddy")

        // the first answer right, the second wrong
        host.click("Your buddy")
        host.click("Next")
        host.waitFor("Nowhere")
        host.click("Nowhere")
        host.click("Finish")
        // One of two answers right gives 50%, below the 70% needed, hence "Not this time."
        host.waitFor("50%")
        // The message shows every text on screen if the check fails.
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Not this time.", "Needed to pass: 70%")))

        // The result reaches the store after the screen has shown it, so the test waits for it.
        host.settle { kept(702) != null }
        val kept = kept(702)!!
        assertEquals(50, kept.get("percent").asInt)
        assertEquals(5, kept.get("points").asInt)
        assertEquals("failure", kept.get("status").asString)
    }
}
