package com.elberex.authorization.services

import android.content.Context
import com.elberex.R
import com.elberex.authorization.beans.requests.LoginError
import com.elberex.core.app.BaseApp
import com.elberex.core.app.LocaleManager
import com.elberex.core.di.HeadersInterceptorProvider
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.ElberexAuthenticator
import com.elberex.feather.Provides
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubserver.StubServer
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

// Sign-in (B04) and every signed-in call (issue #9), through the app's auth service and network
// pieces against the stand-in server: a good and a wrong password, repeated failures locking the
// login, an expired token renewed, a call without a token refused.
@RunWith(RobolectricTestRunner::class)
@Config(application = AuthSignInTest.TestApp::class)
class AuthSignInTest {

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
    }

    private val server = StubServer().start()
    private lateinit var storage: AuthStorage
    private lateinit var service: AuthRetrofitInteractorService

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication() as TestApp
        // The app's base URL setting, pointed at the stand-in.
        val baseUrl = server.url + "/v" + app.getString(R.string.config_api_version) + "/"
        storage = app.assembly.getInstance(AuthStorage::class.java)
        val builder = OkHttpClient.Builder()
        HeadersInterceptorProvider(storage, "test-agent", LocaleManager(KeyValueStore(app)))
            .get().forEach { builder.addInterceptor(it) }
        val client = builder.authenticator(ElberexAuthenticator(AuthInteractor(baseUrl), storage)).build()
        service = AuthRetrofitInteractorService(baseUrl, app.assembly.getInstance(AppEventBus::class.java), client)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun signIn(login: String, password: String) = runBlocking { service.loginPassword(login, password, 1) }

    @Test
    fun goodPasswordSignsInWithTokensAndProfile() {
        val bean = signIn("anna.petrova", "Anna-2026!")

        assertTrue(!bean.isError)
        assertEquals(101, bean.success.profile.id)
        assertEquals(0, bean.success.user_state.hasBlockedMessages)
        assertTrue(bean.success.access_token.isNotEmpty() && bean.success.refresh_token.isNotEmpty())
    }

    @Test
    fun wrongPasswordIsRefusedAndTheThirdFailureLocksTheLogin() {
        val first = signIn("ben.okafor", "wrong")
        assertNull(first.success)
        assertEquals(3004, first.error.code)

        signIn("ben.okafor", "wrong")
        val third = signIn("ben.okafor", "wrong")
        assertEquals(3017, third.error.code)
        assertEquals(60, (third.error.log as LoginError).expiresIn)
        assertEquals(3017, signIn("ben.okafor", "Ben-2026!").error.code)
    }

    @Test
    fun expiredAccessTokenIsRenewedAndTheCallRepeated() {
        val tokens = signIn("ben.okafor", "Ben-2026!").success
        storage.accessToken = tokens.access_token
        storage.refreshToken = tokens.refresh_token
        server.expireAccessTokens()

        val license = service.getLicense().blockingGet()

        assertTrue(license.success.license!!.isNotBlank())
        assertNotEquals(tokens.access_token, storage.accessToken)
        assertNotEquals(tokens.refresh_token, storage.refreshToken)
    }

    @Test
    fun callWithoutTokenIsRefused() {
        storage.accessToken = ""
        storage.refreshToken = ""

        val error = service.getLicense().test().await().errors().single()

        assertEquals(401, (error as HttpException).code())
    }
}
