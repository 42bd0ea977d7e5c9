package com.elberex.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.objectstore.DaoProvider
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubserver.StubServer
import com.elberex.support_services.SupportServicesStoreImpl
import javax.inject.Singleton
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// X02: the manual sync runs each configured module's sync and the favourites; a failed part leaves
// the results marked as not synchronised (the drawer's sync widget) until a sync passes; offline
// it only reports the error.
@RunWith(RobolectricTestRunner::class)
@Config(application = FullSynchronizationServiceTest.TestApp::class)
class FullSynchronizationServiceTest {

    class TestApp : BaseApp() {
        val server = StubServer().start()
        var online = true
        private val token by lazy {
            synchronized(server.store) { server.store.signIn(server.store.users().first()).accessToken }
        }

        override fun getStartModuleId() = 0
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                fun context(): Context = this@TestApp

                @Provides
                @Singleton
                fun moduleManager(): ModuleManager = ModuleManager(Router())

                @Provides
                @IsUnitedBuild
                fun isUnited(): Boolean? = false

                @Provides
                @BaseUrl
                fun baseUrl(): String = server.url + "/v1/"

                @Provides
                @Singleton
                fun client(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
                }.build()

                @Provides
                fun networkState(): NetworkStateProvider = object : NetworkStateProvider {
                    override fun isConnected(): Boolean = online
                    override fun addListener(listener: NetworkStateListener?) {}
                    override fun removeListener(listener: NetworkStateListener?) {}
                }

                @Provides
                @Singleton
                fun store(): SupportServicesStore = SupportServicesStoreImpl()

                @Provides
                @Singleton
                @com.elberex.core.di.annotations.Configuration
                fun configurationDao(): DaoProvider = ConfigurationDaoProvider(this@TestApp)
            })
        }
    }

    private class ProgramsSync(var fails: Boolean) : SupportSynchronizable(5) {
        var runs = 0
        override fun syncData(listener: UpdateListener) {
            runs++
            if (fails) listener.onError(Exception("no answer")) else listener.onEndUpdate()
        }

        override fun getDataForPreload(): List<Downloadable?>? = null
    }

    private val app get() = RuntimeEnvironment.getApplication() as TestApp

    @After
    fun tearDown() = app.server.stop()

    @Test
    fun failedPartKeepsResultsUnsyncedUntilASyncPasses() {
        val assembly = app.assembly
        assembly.getInstance(ConfigurationManager::class.java).notifyConfigurationChanged(ConfigurationBean().apply {
            modules = listOf(ConfigurationModule(id = 5, type = ConfigurationBean.LEARNING_PROGRAMS, isAvailable = true))
        })
        val programs = ProgramsSync(fails = true)
        assembly.getInstance(SupportServicesStore::class.java).addSynchronizable(5, programs)
        val service = assembly.getInstance(FullSynchronizationService::class.java)
        val heard = mutableListOf<String>()
        val listener = object : FullSyncListener {
            override fun onSyncFinished() { heard.add("finished") }
            override fun onSyncFailed() { heard.add("failed") }
            override fun onSyncNotNeeded() { heard.add("not needed") }
            override fun onSyncError() { heard.add("error") }
        }

        service.sync(listener)
        waitFor(heard, 1)
        assertTrue(service.hasStatistics)
        service.refreshUpdateState(listener)
        waitFor(heard, 2)

        programs.fails = false
        service.sync(listener)
        waitFor(heard, 3)
        assertFalse(service.hasStatistics)

        app.online = false
        service.sync(listener)
        waitFor(heard, 4)
        assertEquals(listOf("failed", "failed", "finished", "error"), heard)
        assertEquals(2, programs.runs)
    }

    private fun waitFor(heard: List<String>, count: Int) {
        repeat(200) {
            if (heard.size < count) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(20)
            }
        }
    }
}
