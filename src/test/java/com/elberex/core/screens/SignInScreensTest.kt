package com.elberex.core.screens

import android.view.View
import com.elberex.AppHost
import com.elberex.authorization.TestAndroidKeyStore
import com.elberex.core.R
import com.elberex.screens.Screen
import com.elberex.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

// Core's screens as the app shows them before anyone is signed in (ElberexApp as the manifest
// names it): the support contacts from the locked sign-in.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SignInScreensTest {

    private val host = AppHost()

    @Before
    fun keyStore() = TestAndroidKeyStore.install()

    @After
    fun stop() = host.stop()

    private fun screenName() = host.screen()?.javaClass?.simpleName

    private fun root(): View = (host.screen() as Screen<*, *, *, *, *>).view.root

    // Three wrong passwords lock the sign-in; the lock screen's support button opens the
    // contacts the company's configuration gives, the channels it lacks hidden.
    @Test
    fun supportContactsOpenFromTheLockedSignIn() {
        host.start()
        repeat(3) { attempt ->
            host.signIn(password = "wrong", shown = { attempt < 2 || screenName() == "LoginLockScreen" })
            host.settleNetwork()
        }
        assertEquals("LoginLockScreen", screenName())

        root().findViewById<View>(R.id.support).performClick()
        host.settle()

        assertEquals("SupportScreen", screenName())
        assertTrue(texts(root()).toString(), texts(root()).containsAll(listOf("+1 555 0100", "support@learn.example.org")))
        assertEquals(View.GONE, root().findViewById<View>(R.id.telegram_field).visibility)
        assertEquals(View.GONE, root().findViewById<View>(R.id.support_chat_field).visibility)
    }
}
