package com.elberex.core.activity

import android.content.Intent
import com.elberex.AppHost
import com.elberex.SignedInApp
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

// The launcher hands the first start to the application (the host's start); a later launch
// from the icon over the running app only closes, and the screen shown stays as it was.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LauncherActivityTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun launchOverTheRunningAppOnlyCloses() {
        host.startSignedIn(javaClass)
        val main = host.top()
        val screen = host.screen()

        val launcher = Robolectric.buildActivity(LauncherActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
            .also { shadowOf(it.get()).setIsTaskRoot(false) }
            .create().get()
        host.settle()

        assertTrue(launcher.isFinishing)
        assertSame(main, host.top())
        assertSame(screen, host.screen())
    }
}
