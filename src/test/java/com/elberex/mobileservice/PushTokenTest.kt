package com.elberex.mobileservice

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.feather.Provides
import com.elberex.mobileservice.api.SendPushTokenUseCase
import com.elberex.mobileservice.gms.GoogleMobileService
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubserver.StubServer
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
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

// X09: the device's push token is registered with the platform for the signed-in user, with the
// push project it belongs to and the service that issued it.
@RunWith(RobolectricTestRunner::class)
@Config(application = PushTokenTest.TestApp::class)
class PushTokenTest {

    class TestApp : BaseApp() {
        val server = StubServer().start()
        val anna by lazy { synchronized(server.store) { server.store.userByLogin(1, "anna.petrova")!! } }
        private val token by lazy { synchronized(server.store) { server.store.signIn(anna).accessToken } }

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

                @Provides
                @BaseUrl
                fun baseUrl(): String = server.url + "/v1/"

                @Provides
                @Singleton
                fun client(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
                }.build()
            })
        }
    }

    private val app get() = RuntimeEnvironment.getApplication() as TestApp

    @After
    fun stop() = app.server.stop()

    @Test
    fun tokenIsRegisteredForTheUser() {
        FirebaseApp.initializeApp(
            app,
            FirebaseOptions.Builder().setApplicationId("1:100:android:1").setProjectId("elberex-push").setApiKey("key").build()
        )
        var done = false
        SendPushTokenUseCase(GoogleMobileService(app)).execute(SendPushTokenUseCase.Arguments("device-token-1")) { _, error ->
            assertNull(error)
            done = true
        }
        repeat(100) {
            if (!done) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(50)
            }
        }
        val sent = synchronized(app.server.store) {
            app.server.store.file("app").asJsonObject.getAsJsonArray("push_tokens").single().asJsonObject
        }
        assertEquals(app.server.store.profile(app.anna).get("id").asInt, sent.get("user_id").asInt)
        assertEquals("device-token-1", sent.get("token").asString)
        assertEquals("elberex-push", sent.get("app_id").asString)
        assertEquals("firebase", sent.get("service").asString)
    }
}
