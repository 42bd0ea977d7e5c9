package com.elberex.update_common

import android.content.Context
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AppEventBus
import com.elberex.core.screens.update_screen.services.UpdateApiServices
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubserver.StubServer
import com.elberex.update_common.usecase.GetUpdateUseCase
import javax.inject.Singleton
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// A07: the update screen asks the server for the company's last build and offers its file.
@RunWith(RobolectricTestRunner::class)
@Config(application = GetUpdateUseCaseTest.TestApp::class)
class GetUpdateUseCaseTest {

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

    private val server = StubServer().start()

    @After
    fun stop() = server.stop()

    private fun check(): Pair<ApiFile?, Throwable?> {
        val app = RuntimeEnvironment.getApplication() as TestApp
        val api = UpdateApiServices(server.url + "/v1/", OkHttpClient(), app.assembly.getInstance(AppEventBus::class.java))
        var answer: Pair<ApiFile?, Throwable?>? = null
        GetUpdateUseCase(CompanyIdProvider(), false, api).execute(GetUpdateUseCase.Arguments(false)) { file, error ->
            answer = file to error
        }
        repeat(100) {
            if (answer == null) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(50)
            }
        }
        return answer!!
    }

    @Test
    fun lastBuildOfTheCompanyIsOffered() {
        val (file, error) = check()
        assertEquals(null, error)
        assertEquals("https://learn.example.org/app/elberex-10.8.1.apk", file!!.url)
        assertEquals(52428800L, file.size)
    }
}
