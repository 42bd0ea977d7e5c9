package com.elberex.core.activity

import com.elberex.AppHost
import com.elberex.authorization.TestAndroidKeyStore
import com.elberex.core.trash.TrashCrutchStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

// A01: the launcher hands the start to the application (ElberexApp as the manifest names it),
// except for a duplicate launch over a running task, which only closes.
@RunWith(org.robolectric.RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LauncherActivityTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun launch(taskRoot: Boolean): LauncherActivity =
        Robolectric.buildActivity(LauncherActivity::class.java)
            .also { shadowOf(it.get()).setIsTaskRoot(taskRoot) }
            .create().get()

    @Test
    fun firstLaunchStartsAppAndLaterDuplicateLaunchOnlyCloses() {
        TestAndroidKeyStore.install()
        host.start()
        assertEquals("MultipleLoginScreen", host.screen()?.javaClass?.simpleName)
        assertTrue(TrashCrutchStorage().dontFirstStartAfterUpdateCrutch)

        assertTrue(launch(taskRoot = false).isFinishing)
        assertNull(shadowOf(host.app).nextStartedActivity)

        launch(taskRoot = true)
        assertNotNull(shadowOf(host.app).nextStartedActivity)
    }
}
