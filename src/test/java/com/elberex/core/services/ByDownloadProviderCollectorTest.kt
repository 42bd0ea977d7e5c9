/*
 * Fills the DownloadsProvider of the app's own assembly with two downloads that share one file. It
 * runs ByDownloadProviderCollector.collect once, then checks both the paths it returns and the
 * rows left in the provider. TestAndroidKeyStore.install runs first, before the assembly is asked
 * for the provider.
 */
package com.elberex.core.services

import android.content.Context
import com.elberex.authorization.TestAndroidKeyStore
import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.Download
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.downloadable.SimpleUrlDownloadable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File

// The daily cleanup deletes files of downloads whose delete time has passed, but keeps a
// file that a kept download still uses, and drops the deleted rows (the app as the manifest makes it).
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ByDownloadProviderCollectorTest {

    @Test
    fun collectsFilesOfExpiredDeletedDownloadsExceptSharedOnes() {
        TestAndroidKeyStore.install()
        val context: Context = RuntimeEnvironment.getApplication()
        val provider = BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)
        val shared = SimpleUrlDownloadable("https://host/files/shared.pdf")
        // The removed download lists two files and the kept one lists only the shared one, so
        // shared.pdf is the file the collector has to spare.
        val removed = ListDownloadable(SimpleUrlDownloadable("https://host/files/old.mp4"), shared)
        val kept = ListDownloadable(shared)
        // The first row has a timestamp one second in the past and the state "deleted", so it is
        // due. The kept row has 0L and "download".
        provider.addList(
            listOf(
                Download("old", null, EntityKey("info", 1), 1, removed, 0L, System.currentTimeMillis() - 1000, "deleted"),
                Download("kept", null, EntityKey("info", 2), 1, kept, 0L, 0L, "download")
            )
        )

        val files = ByDownloadProviderCollector().collect()

        // Only old.mp4 comes back, as an absolute path under filesDir; shared.pdf is not in the
        // list.
        assertEquals(listOf(File(context.filesDir, "old.mp4").absolutePath), files)
        // Only entity 2 is left, so the collected row was also dropped from the provider.
        assertEquals(listOf(2), provider.list.map { it.entityId })
    }
}
