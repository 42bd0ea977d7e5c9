package com.elberex.authorization

import android.content.Context
import com.elberex.R
import com.elberex.authorization.screens.united_url_login.UnitedUrlLoginInteractor
import com.elberex.core.app.BaseApp
import com.elberex.core.app.LocaleManager
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.HeadersInterceptorProvider
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.services.CodeException
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.objectstore.DaoProvider
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.feather.Provides
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubserver.StubServer
import javax.inject.Singleton
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// B02 in a united build: the portal's web address brings the company's branding and configuration
// (with the sign-in methods the choice screen offers) from the stand-in; an unknown address is
// refused.
@RunWith(RobolectricTestRunner::class)
@Config(application = AuthStartTest.TestApp::class)
class AuthStartTest {

    class TestApp : BaseApp() {
        val server = StubServer().start()

        override fun getStartModuleId() = 43770
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                fun provideContext(): Context = this@TestApp

                @Provides
                @Singleton
                fun provideModuleManager(): ModuleManager = ModuleManager(Router())

                @Provides
                @IsUnitedBuild
                fun provideUnitedBuild(): Boolean? = true

                @Provides
                @IsUnitedBuild
                fun provideUnitedBuildPrimitive(): Boolean = true

                @Provides
                fun provideCompanyId(): CompanyIdProvider = CompanyIdProvider()

                // The app's base URL setting, pointed at the stand-in.
                @Provides
                @BaseUrl
                fun provideBaseUrl(): String = server.url + "/v" + getString(R.string.config_api_version) + "/"

                @Provides
                @Singleton
                fun provideClient(storage: AuthStorage): OkHttpClient = OkHttpClient.Builder().apply {
                    HeadersInterceptorProvider(storage, "test-agent", LocaleManager(KeyValueStore(this@TestApp)))
                        .get().forEach { addInterceptor(it) }
                }.build()

                @Provides
                @Singleton
                fun provideConfigurationDb(): ConfigurationDaoProvider = ConfigurationDaoProvider(this@TestApp)

                @Provides
                @Configuration
                fun provideConfigurationDao(dao: ConfigurationDaoProvider): DaoProvider = dao

                @Provides
                fun provideNetwork(): NetworkStateProvider = object : NetworkStateProvider {
                    override fun isConnected() = true
                    override fun addListener(listener: NetworkStateListener) {}
                    override fun removeListener(listener: NetworkStateListener) {}
                }
            })
        }
    }

    private val app = RuntimeEnvironment.getApplication() as TestApp

    @After
    fun tearDown() {
        app.server.stop()
    }

    /** Waits for [start] to end; its error, or null. */
    private fun <T> await(start: (EmitListener<T>) -> Unit): Pair<T?, Throwable?> = runBlocking {
        val done = CompletableDeferred<Pair<T?, Throwable?>>()
        start(object : EmitListener<T> {
            override suspend fun onStart() {}
            override suspend fun onSuccess(result: T, source: Source) { done.complete(result to null) }
            override suspend fun onError(e: Throwable) { done.complete(null to e) }
            override suspend fun onCompleted() {}
        })
        withTimeout(20_000) { done.await() }
    }

    @Test
    fun portalAddressLoadsTheCompanyAndItsSignInMethods() {
        assertNull(await<Unit> { UnitedUrlLoginInteractor().getBrandingWithSettings("https://learn.example.org/", it) }.second)

        val configuration = app.assembly.getInstance(ConfigurationManager::class.java).configuration
        assertEquals(1, configuration.branding?.companyId)
        assertEquals(1, app.assembly.getInstance(CompanyIdProvider::class.java).get())
        assertEquals(listOf("login", "sms"), configuration.authTypes.map { it.type })
    }

    @Test
    fun unknownPortalAddressIsRefused() {
        val error = await<Unit> { UnitedUrlLoginInteractor().getBrandingWithSettings("nowhere.example.org", it) }.second

        assertEquals(3026, (error as CodeException).code)
    }
}
