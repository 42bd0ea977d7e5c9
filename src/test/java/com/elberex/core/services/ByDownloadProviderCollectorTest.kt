package com.elberex.core.services

import android.app.Activity
import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.Download
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import javax.inject.Singleton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

// X08: the daily cleanup deletes files of downloads whose delete time has passed, but keeps a
// file that a kept download still uses, and drops the deleted rows.
@RunWith(RobolectricTestRunner::class)
@Config(application = ByDownloadProviderCollectorTest.TestApp::class)
class ByDownloadProviderCollectorTest {

    class TestApp : BaseApp() {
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

        override fun startAppFromDeeplink(launcherActivity: Activity) {}
    }

    @Test
    fun collectsFilesOfExpiredDeletedDownloadsExceptSharedOnes() {
        val context: Context = RuntimeEnvironment.getApplication()
        val provider = BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)
        val shared = SimpleUrlDownloadable("https://host/files/shared.pdf")
        val removed = ListDownloadable(SimpleUrlDownloadable("https://host/files/old.mp4"), shared)
        val kept = ListDownloadable(shared)
        provider.addList(
            listOf(
                Download("old", null, EntityKey("info", 1), 1, removed, 0L, System.currentTimeMillis() - 1000, "deleted"),
                Download("kept", null, EntityKey("info", 2), 1, kept, 0L, 0L, "download")
            )
        )

        val files = ByDownloadProviderCollector().collect()

        assertEquals(listOf(File(context.filesDir, "old.mp4").absolutePath), files)
        assertEquals(listOf(2), provider.list.map { it.entityId })
    }
}
