package com.elberex.core.screens.share_screen

import android.Manifest
import android.content.Context
import android.os.Environment
import androidx.appcompat.app.AppCompatActivity
import com.elberex.core.app.BaseApp
import com.elberex.core.di.ShareHelperProvider
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.share_screen.service.ShareContextInteractorService
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import java.io.File
import javax.inject.Singleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// Saving a downloaded certificate to Downloads asks for the storage permission first (the
// RxPermissions stand-in answers from the activity's real permission state): saved once granted,
// not at all when denied.
@RunWith(RobolectricTestRunner::class)
@Config(application = SaveToDownloadsTest.TestApp::class)
class SaveToDownloadsTest {

    class TestApp : BaseApp() {
        override fun getStartModuleId() = 0
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                fun context(): Context = this@TestApp

                @Provides
                @IsUnitedBuild
                fun isUnited(): Boolean? = false

                @Provides
                @Singleton
                fun moduleManager(): ModuleManager = ModuleManager(Router())
            })
        }
    }

    private val url = "https://learn.example.org/files/certificate-7.pdf"
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val saved = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
        "Elberex/Certificate.pdf"
    )

    private fun save(grant: Boolean) {
        val local = File(FileDownloadStateProvider().getLocalFile(url))
        local.parentFile!!.mkdirs()
        local.writeText("%PDF-1.4 certificate")
        val helper = ShareHelperProvider().apply { fromActivity(controller.get()) }
        ShareContextInteractorService(RuntimeEnvironment.getApplication(), helper)
            .saveToDirectory(url, "Certificate") {}
        assertEquals(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            shadowOf(controller.get()).lastRequestedPermission.requestedPermissions.single()
        )
        assertFalse(saved.exists())
        // The system dialog pauses the activity; the answer is there when it resumes.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        controller.pause().resume()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun savedAfterThePermissionIsGranted() {
        save(grant = true)
        assertTrue(saved.isFile)
        assertEquals("%PDF-1.4 certificate", saved.readText())
    }

    @Test
    fun notSavedWhenDenied() {
        save(grant = false)
        assertFalse(saved.exists())
    }
}
