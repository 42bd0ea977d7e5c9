package com.elberex.profile

import com.elberex.authorization.TestAndroidKeyStore
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.objectstore.DaoProvider
import com.elberex.profile.screens.edit.EditPasswordInteractor
import com.elberex.profile.screens.profile_settings.ProfileSettingsInteractor
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubserver.StubServer
import com.google.gson.JsonParser
import java.io.File
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// C02: a new avatar is sent and then shown as the user's; C03: a wrong old password is refused, the
// right one changes the password and the new tokens are kept.
@RunWith(RobolectricTestRunner::class)
@Config(application = ProfileTest.TestApp::class)
class ProfileTest {

    class TestApp : BaseApp() {
        override fun getStartModuleId() = 0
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
                fun provideIsUnitedBuild(): Boolean? = true

                @Provides
                @Configuration
                fun provideConfigurationDao(dao: ConfigurationDaoProvider): DaoProvider = dao

                @Provides
                @BaseUrl
                fun provideBaseUrl(): String = baseUrl

                @Provides
                fun provideClient(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
                }.build()

                @Provides
                fun provideNetwork(): NetworkStateProvider = object : NetworkStateProvider {
                    override fun isConnected() = true
                    override fun addListener(listener: NetworkStateListener) {}
                    override fun removeListener(listener: NetworkStateListener) {}
                }
            })
            assembly.addDependencyContainer(ProfileDependencies())
        }

        override fun startAppFromDeeplink(launcherActivity: Activity) {}
    }

    companion object {
        var baseUrl = ""
        var token = ""
    }

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        TestAndroidKeyStore.install()
        server = StubServer().start()
        baseUrl = server.url + "/v1/"
        val body = """{"company_id":1,"login":"anna.petrova","pass":"Anna-2026!"}""".toRequestBody("application/json".toMediaType())
        val response = OkHttpClient().newCall(Request.Builder().url(server.url + "/v1/auth/login").post(body).build())
            .execute().body!!.string()
        token = JsonParser.parseString(response).asJsonObject.getAsJsonObject("success").get("access_token").asString
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun passwordChangesOnlyAfterTheRightOldPassword() = runBlocking {
        val interactor = EditPasswordInteractor()
        assertEquals(2015, interactor.validatePassword("not-my-password").error.code)
        assertEquals(2015, interactor.updatePassword("not-my-password", "Better-2027").error.code)

        assertNull(interactor.validatePassword("Anna-2026!").error)
        val reply = interactor.updatePassword("Anna-2026!", "Better-2027").success
        interactor.saveUserCredentials(reply)

        val auth = BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)
        assertEquals(reply.accessToken, auth.accessToken)
        assertEquals(2015, interactor.validatePassword("Anna-2026!").error.code)
    }

    @Test
    fun newAvatarIsSentAndShownAsTheUsers() {
        val picture = File.createTempFile("avatar", ".png")
        picture.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val settings = BaseApp.getApplication().assembly.getInstance(ProfileSettingsInteractor::class.java)

        val changed = settings.updateAvatar(picture.path).blockingGet().success!!.profile
        assertTrue(changed.avatar.url!!.endsWith("/files/avatars/101"))
        assertEquals(changed.avatar.url, settings.getUserInfo().blockingLast().avatar.origin!!.url)
    }
}
