package com.elberex.update

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.providers.FeatureModules
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubserver.StubServer
import com.elberex.update_api.UpdateFeatureApi
import com.elberex.update_common.UpdateScreen
import com.elberex.update_common.data.UpdateState
import com.elberex.update_common.viewmodel.UpdateViewModel
import javax.inject.Singleton
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// A07: the update feature's screen is the update screen, and its model (made by the feature's
// container through the screens' view-model factory) offers the newer build from the server,
// with no download running yet.
@RunWith(RobolectricTestRunner::class)
@Config(application = UpdateScreenModelTest.TestApp::class)
class UpdateScreenModelTest {

    class TestApp : BaseApp() {
        val server = StubServer().start()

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
                @IsUnitedBuild
                fun isUnitedValue(): Boolean = false

                @Provides
                @BaseUrl
                fun baseUrl(): String = server.url + "/v1/"

                @Provides
                @Singleton
                fun client(): OkHttpClient = OkHttpClient()

                @Provides
                @Singleton
                fun moduleManager(): ModuleManager = ModuleManager(Router())
            })
            assembly.addDependencyContainer(FeatureModules())
        }
    }

    private val app get() = RuntimeEnvironment.getApplication() as TestApp

    @After
    fun stop() = app.server.stop()

    @Test
    fun newerBuildIsOffered() {
        val feature = app.assembly.getInstance(UpdateFeatureApi::class.java)
        assertEquals(UpdateScreen::class.java, feature.updateScreenClass)

        val model = ViewModelProvider(ViewModelStore(), FeatherDiViewModelFactory()).get(UpdateViewModel::class.java)
        model.request()
        var state = model.updateState.replayCache.last() as UpdateState.Apk
        repeat(100) {
            if (state.link == null) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(50)
                state = model.updateState.replayCache.last() as UpdateState.Apk
            }
        }
        assertEquals(UpdateState.Apk("https://learn.example.org/app/elberex-10.8.1.apk", 52428800L, null), state)
        assertNull(model.error.replayCache.lastOrNull())
    }
}
