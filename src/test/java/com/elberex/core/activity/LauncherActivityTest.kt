package com.elberex.core.activity

import android.app.Activity
import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.trash.TrashCrutchStorage
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A01: the launcher hands the start to the application, except for a duplicate launch over a
// running task.
@RunWith(org.robolectric.RobolectricTestRunner::class)
@Config(application = LauncherActivityTest.TestApp::class)
class LauncherActivityTest {

    class TestApp : BaseApp() {
        var starts = 0
        override fun getStartModuleId() = 43770
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                fun provideContext(): Context = this@TestApp

                @Provides
                @Singleton
                fun provideModuleManager(): ModuleManager = ModuleManager(Router())
            })
        }

        override fun startAppFromDeeplink(launcherActivity: Activity) {
            starts++
            launcherActivity.finish()
        }
    }

    private fun launch(taskRoot: Boolean): LauncherActivity =
        Robolectric.buildActivity(LauncherActivity::class.java)
            .also { shadowOf(it.get()).setIsTaskRoot(taskRoot) }
            .create().get()

    @Test
    fun firstLaunchStartsAppAndLaterDuplicateLaunchOnlyCloses() {
        val app = RuntimeEnvironment.getApplication() as TestApp

        assertTrue(launch(taskRoot = false).isFinishing)
        assertEquals(1, app.starts)
        assertTrue(TrashCrutchStorage().dontFirstStartAfterUpdateCrutch)

        assertTrue(launch(taskRoot = false).isFinishing)
        assertEquals(1, app.starts)

        launch(taskRoot = true)
        assertEquals(2, app.starts)
    }
}
