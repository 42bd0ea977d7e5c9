package com.elberex.authorization

import android.content.Context
import com.elberex.R
import com.elberex.authorization.screens.login.login_sms.phone_screen.PhoneLoginInteractor
import com.elberex.authorization.screens.login.login_sms.sms_screen.SmsLoginInteractor
import com.elberex.authorization.screens.restore.RestorePasswordInteractor
import com.elberex.authorization.services.AuthHandlerFactory
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.app.LocaleManager
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.HeadersInterceptorProvider
import com.elberex.core.di.annotations.IsUnitedBuild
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
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// The auth jobs' server side (B05-B11), through the module's interactors and auth service against
// the stand-in server, with the app's own headers and token renewal on the HTTP client.
@RunWith(RobolectricTestRunner::class)
@Config(application = AuthJobsTest.TestApp::class)
class AuthJobsTest {

    class TestApp : BaseApp() {
        val server = StubServer().start()
        val client: OkHttpClient by lazy {
            val storage = assembly.getInstance(AuthStorage::class.java)
            val builder = OkHttpClient.Builder()
            HeadersInterceptorProvider(storage, "test-agent", LocaleManager(KeyValueStore(this)))
                .get().forEach { builder.addInterceptor(it) }
            builder.authenticator(ElberexAuthenticator(AuthInteractor(baseUrl), storage)).build()
        }
        // The app's base URL setting, pointed at the stand-in.
        val baseUrl: String get() = server.url + "/v" + getString(R.string.config_api_version) + "/"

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
                fun provideUnitedBuild(): Boolean? = false

                @Provides
                fun provideCompanyId(): CompanyIdProvider = CompanyIdProvider()

                @Provides
                @Singleton
                fun provideAuthService(eventBus: AppEventBus): AuthRetrofitInteractorService =
                    AuthRetrofitInteractorService(baseUrl, eventBus, client)
            })
        }
    }

    private val app = RuntimeEnvironment.getApplication() as TestApp
    private val service = app.assembly.getInstance(AuthRetrofitInteractorService::class.java)
    private val storage = app.assembly.getInstance(AuthStorage::class.java)

    @After
    fun tearDown() {
        app.server.stop()
    }

    /** Signs in as the app does after a login answer: the tokens go to AuthStorage. */
    private fun keepTokens(bean: com.elberex.authorization.beans.requests.LoginRequestBean) {
        storage.accessToken = bean.success.access_token
        storage.refreshToken = bean.success.refresh_token
    }

    @Test
    fun b05_phoneGetsSmsCodeAndTheCodeSignsIn() = runBlocking {
        val sent = PhoneLoginInteractor().requestCode("+1 555 000 0101")
        assertEquals(60, sent.resendTime)

        val bean = SmsLoginInteractor().sendLoginSmsCode("+1 555 000 0101", "1101")

        assertEquals("anna.petrova", bean.success.profile.login)
    }

    @Test
    fun b06_ssoPageReturnsToTheAppWhoseCodeSignsIn() = runBlocking {
        val redirect = "https://app.example.org/sso-done"
        val uri = service.getOAuthUri(7, redirect).success.uri
        val page = app.client.newCall(Request.Builder().url(uri).build()).execute().body!!.string()
        val link = Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1]

        val handler = AuthHandlerFactory.getHandler(redirect, "oauth2")!!
        assertFalse(handler.checkDomain(uri))
        assertTrue(handler.checkDomain(link))
        val bean = service.oAuth2(handler.getQueryParams(link) + mapOf("id" to 7))

        assertEquals("anna.petrova", bean.success.profile.login)
    }

    @Test
    fun b07_restoredPasswordSignsIn() = runBlocking {
        val restore = RestorePasswordInteractor(service)
        assertEquals(60, restore.getRestoreCode("email", "anna.petrova@learn.example.org").success.resendTime)
        assertEquals(5005, restore.validateRecoveryCode("email", "anna.petrova@learn.example.org", "0000").error.code)
        assertFalse(restore.validateRecoveryCode("email", "anna.petrova@learn.example.org", "5555").isError)

        service.saveRecoveryPassword("email", "anna.petrova@learn.example.org", "5555", 1, "New-2026!")

        assertFalse(service.loginPassword("anna.petrova", "New-2026!", 1).isError)
        assertEquals(3004, service.loginPassword("anna.petrova", "Anna-2026!", 1).error.code)
    }

    @Test
    fun b08_registrationSignsInAndLeavesTheVerificationSteps() = runBlocking {
        val bean = service.registration("new.user@learn.example.org", 1)
        val verification = UserVerificationStorage(KeyValueStore(app))

        verification.set(bean.success.profile.needToVerify!!.userFields)

        assertEquals(listOf("info", "phone", "email", "form", "password"), verification.screens)
        assertEquals(2007, service.registration("new.user@learn.example.org", 1).error.code)
    }

    @Test
    fun b09_licenceIsReadAndAccepted() {
        keepTokens(runBlocking { service.loginPassword("ben.okafor", "Ben-2026!", 1) })

        assertTrue(service.getLicense().blockingGet().success.license!!.isNotBlank())
        assertFalse(service.acceptLicense().blockingGet().isError)

        val again = runBlocking { service.loginPassword("ben.okafor", "Ben-2026!", 1) }
        assertEquals(0, again.success.profile.needToAcceptLicense)
    }

    @Test
    fun b10_b11_newUserVerifiesPhoneInfoFormAndPassword() = runBlocking {
        keepTokens(service.registration("+15550000199", 1))

        assertEquals(4007, service.verifyPhone("+15550000101").error.code)
        assertFalse(service.verifyPhone("+15550000199").isError)
        assertEquals(4005, service.sendPhoneCode("0000").error.code)
        assertFalse(service.sendPhoneCode("4444").isError)
        val root = service.getRootGroups(1).success.groups.single()
        val child = service.getChildGroups(root.id, root.id, 1).success.groups.first()
        assertFalse(service.verifyUserInfo(mapOf("firstname" to "Nia", "lastname" to "Cole"), mapOf("region" to child.id)).isError)
        assertFalse(service.verifyEmail("nia.cole@learn.example.org").isError)
        assertFalse(service.sendEmailCode("4444").isError)
        val questions = service.form().success.sections!!.flatMap { it.questions }
        assertEquals("Head office", service.getFormDropDownItems(2, 1, "head").success.availableAnswers.single().value)
        assertFalse(service.sendForm(questions.associate { it.id to "Sales lead" }).isError)
        assertFalse(service.setVerificationPassword("Nia-2026!").isError)

        val signedIn = service.loginPassword("+15550000199", "Nia-2026!", 1)
        assertEquals("Nia", signedIn.success.profile.firstname)
        assertTrue(signedIn.success.profile.needToVerify!!.userFields.isEmpty())
    }
}
