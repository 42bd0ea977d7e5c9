/*
 * Hands a JSON error body straight to the ErrorChecker taken from AppHost's assembly, as an API
 * answer would reach it. The test then runs the main looper so that the listeners can show their
 * dialog, and takes the latest dialog. Each test checks the message for one code and, where it
 * presses OK, which screen follows. Code 1000 is sent twice, to see that only one maintenance
 * dialog shows.
 */
package com.elberex.event

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elberex.AppHost
import com.elberex.R
import com.elberex.SignedInApp
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.UpdateException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

// An error code in a server answer reaches the app-wide listeners of the main screen, which
// tell the user and act (restart at the launcher, log out). The answers are handed to the app's
// error checker as its API services hand them.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ServerCodeReactionsTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun answer(code: Int): AlertDialog {
        // For some codes checkError throws UpdateException or MaintenanceException; they are
        // swallowed here because the dialog is what is checked. Any other exception fails the
        // test.
        try {
            AppHost.assembly().getInstance(ErrorChecker::class.java)
                .checkError("""{"success":null,"error":{"code":$code,"message":"error $code"}}""")
        } catch (expected: UpdateException) {
        } catch (expected: MaintenanceException) {
        }
        // The dialog is shown from the main looper, so without idling getLatestDialog could return
        // nothing or an older dialog, and the cast would fail.
        ShadowLooper.idleMainLooper()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * Reads the standard message view; the !! fails the test if the dialog has none.
     */
    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun settingsChangedAskToRestartAndRestartAtTheDashboard() {
        host.startSignedIn(javaClass)
        val main = host.top()
        val dialog = answer(1006)
        assertEquals(host.app.getString(R.string.common_restart_needed_text), dialog.message())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.settle(60) { host.screen()?.javaClass?.simpleName == "ProfileMainScreen" }
        // The screen shown before the answer is finished, so the launcher screen is a restart
        // rather than a screen stacked on top.
        assertTrue(main.isDestroyed)
        assertEquals("ProfileMainScreen", host.screen()?.javaClass?.simpleName)
    }

    @Test
    fun disabledCompanyLogsOutAfterOk() {
        host.startSignedIn(javaClass)
        val dialog = answer(2002)
        assertEquals(host.app.getString(R.string.common_company_disabled_text), dialog.message())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.settle(60) { host.screen()?.javaClass?.simpleName == "MultipleLoginScreen" }
        assertEquals("MultipleLoginScreen", host.screen()?.javaClass?.simpleName)
    }

    @Test
    fun maintenanceIsShownOnce() {
        host.startSignedIn(javaClass)
        val maintenance = host.app.getString(R.string.common_maintenance_1000_error)
        val dialog = answer(1000)
        // The second dialog is ignored. The count below takes only showing AlertDialogs with the
        // maintenance message, so 1 means the second answer added none.
        answer(1000)
        assertEquals(maintenance, dialog.message())
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing && (it as? AlertDialog)?.message() == maintenance })
    }
}
