package com.elberex.core.module.accesscode

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.module.accesscode.modules.screens.AccessCodeInteractor
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubserver.StubServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import javax.inject.Singleton

// A05 access code: a wrong code answers with the attempts left, a right one is accepted; once no
// attempts are left the answer carries the lock time.
@RunWith(RobolectricTestRunner::class)
@Config(application = AccessCodeInteractorTest.TestApp::class)
class AccessCodeInteractorTest {

    class TestApp : BaseApp() {
        val server = StubServer().start()
        private val token by lazy {
            synchronized(server.store) { server.store.signIn(server.store.users().first()).accessToken }
        }

        override fun getStartModuleId() = 0
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                @Singleton
                fun provideModuleManager(): ModuleManager = ModuleManager(Router())

                @Provides
                @BaseUrl
                fun provideBaseUrl(): String = server.url + "/v1/"

                @Provides
                @Singleton
                fun provideClient(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
                }.build()

                @Provides
                fun provideContext(): Context = this@TestApp

                @Provides
                fun provideNetworkState(): NetworkStateProvider = object : NetworkStateProvider {
                    override fun isConnected(): Boolean = true
                    override fun addListener(listener: NetworkStateListener?) {}
                    override fun removeListener(listener: NetworkStateListener?) {}
                }
            })
        }
    }

    private val app get() = RuntimeEnvironment.getApplication() as TestApp

    @After
    fun tearDown() {
        app.server.stop()
    }

    @Test
    fun wrongCodeTellsAttemptsLeftAndRightCodeIsAccepted() {
        val interactor = BaseApp.getApplication().assembly.getInstance(AccessCodeInteractor::class.java)

        val wrong = interactor.sendAccessCode("1111").blockingGet()
        assertTrue(wrong.isError)
        assertEquals(4010, wrong.error!!.code)
        assertEquals(2, wrong.error!!.log!!.attempts)

        val right = interactor.sendAccessCode("2468").blockingGet()
        assertEquals(1, right.success)

        repeat(3) { interactor.sendAccessCode("0000").blockingGet() }
        val locked = interactor.sendAccessCode("2468").blockingGet()
        assertEquals(4011, locked.error!!.code)
        assertEquals(300, locked.error!!.log!!.expires_in)
    }
}
