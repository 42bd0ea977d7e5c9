package com.elberex.attestation

import com.elberex.AppHost
import com.elberex.R
import com.elberex.SignedInApp
import com.elberex.attestation.screens.tests.process_alert.TestProcessAlertScreen
import com.elberex.attestation.screens.tests.results.TestResultScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

// The company's strict mode for tests ("tests_without_interruptions" = "1", as the platform
// gives it): the rules are shown before a test, and leaving the app during it ends the attempt.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class, qualifiers = "w411dp-h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class AttestationStrictModeTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun strictModeFollowsTheSetting() {
        host.startSignedIn(javaClass) { store ->
            store.company(1)!!.getAsJsonObject("configuration").getAsJsonObject("settings")
                .addProperty("tests_without_interruptions", "1")
        }
        host.openDrawer()
        host.click("Tests and surveys")
        host.waitFor("Product basics")
        host.click("Product basics")
        host.waitFor("Start")

        host.click("Start")
        host.waitFor("Strict mode. Leaving the test before the end finishes it and counts the attempt.")
        assertEquals(TestProcessAlertScreen::class.java, host.screen()?.javaClass)
        host.click(R.id.start)
        host.waitFor("1 of 2")

        // the app is left during the test and opened again: the attempt is over
        host.toBackground()
        toForeground()
        host.settle { host.screen() is TestResultScreen }
        assertEquals(TestResultScreen::class.java, host.screen()?.javaClass)
    }

    /** The main activity brought back from the background, as its launcher icon does. */
    private fun toForeground() {
        host.started.last { it.get().javaClass.name == AppHost.MAIN_ACTIVITY && !it.get().isFinishing }.restart().resume()
        host.settle()
    }
}
