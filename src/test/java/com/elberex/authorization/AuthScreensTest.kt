package com.elberex.authorization

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.app.Dialog
import com.elberex.screens.android.screen.base.AndroidView
import org.robolectric.shadows.ShadowDialog
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import com.elberex.R
import com.elberex.authorization.screens.login.login_pass.LoginPassScreen
import com.elberex.authorization.screens.biometric.BiometricScreen
import com.elberex.authorization.screens.login.multiple_login.MultipleLoginScreen
import com.elberex.authorization.screens.login.login_sms.phone_screen.PhoneLoginScreen
import com.elberex.authorization.screens.login.login_sms.sms_screen.SmsLoginScreen
import com.elberex.authorization.screens.license.LicenseAndroidScreen
import com.elberex.authorization.screens.auth2_screen.OAuth2WrapperScreen
import com.elberex.authorization.screens.login_help.LoginHelpScreen
import com.elberex.authorization.screens.restore.restore_password.RestorePasswordScreen
import com.elberex.authorization.screens.restore.input_code.InputCodeScreen
import com.elberex.authorization.screens.edit_password.EditPasswordAndroidScreen
import com.elberex.authorization.screens.registration_screen.RegistrationScreen
import com.elberex.authorization.screens.verification.info.InfoScreen
import com.elberex.authorization.screens.verification.email_or_phone.EmailOrPhoneScreen
import com.elberex.authorization.screens.verification.code.CodeScreen
import com.elberex.authorization.screens.login_lock.LoginLockScreen
import com.elberex.authorization.screens.verification.form.FormScreen
import com.elberex.authorization.screens.verification.password.PasswordScreen
import android.webkit.WebView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Request
import org.robolectric.Shadows.shadowOf
import com.elberex.authorization.screens.united_url_login.UnitedUrlLoginScreen
import com.elberex.authorization.screens.info_united_url.InfoUnitedUrlScreen
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.services.AuthAndroidContextInteractorService
import com.elberex.authorization.services.AuthContextInteractorService
import com.elberex.authorization.services.ErrorHandlerImpl
import com.elberex.authorization.services.UpdateRule
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.services.ElberexDeeplinkHandler
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.support_services.SupportServicesStoreImpl
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.services.ModuleAvailabilityProviderImpl
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.annotations.ActivityContext
import com.elberex.core.utils.CoreStringProvider
import com.elberex.core.view.password_rules.PasswordRulesStringKeysProvider
import com.elberex.authorization.services.UpdateRuleProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.app.BaseApp.NoModuleArguments
import com.elberex.core.app.LocaleManager
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.HeadersInterceptorProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.IsAppFromMarket
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.core.services.auth.ElberexAuthenticator
import okhttp3.Authenticator
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.module.ElberexModule
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.PerformanceManager
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.feather.Provides
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.modules.ModuleManager
import com.elberex.objectstore.DaoProvider
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubserver.StubServer
import javax.inject.Singleton
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// The sign-in module's jobs through its screens, started from its router as the app starts it, with
// the stand-in server in-process: the splash loads the company's configuration and offers its ways
// to sign in (B01, B03); by password, a wrong one refused (B04); a united build's portal address
// (B02); SMS (B05); SSO in its WebView (B06); password restore (B07); registration (B08); the
// licence (B09); phone verification (B10) and the verification wizard (B11); the fingerprint offer
// (B12) after sign-in.
@RunWith(RobolectricTestRunner::class)
@Config(application = AuthScreensTest.TestApp::class)
class AuthScreensTest {

    class TestApp : BaseApp() {
        val server = StubServer().start()
        var united = false

        init {
            TestAndroidKeyStore.install()
        }

        override fun onCreate() {
            super.onCreate()
            EmojiCompat.init(BundledEmojiCompatConfig(this))
        }

        override fun getStartModuleId() = 43770
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                fun provideContext(): Context = this@TestApp

                @Provides
                @Singleton
                fun provideModuleManager(): ModuleManager = ModuleManager(Router())

                // A united build (one app, the company chosen by its web address) when a test says so.
                @Provides
                @IsUnitedBuild
                fun provideUnitedBuild(): Boolean? = united

                @Provides
                @IsUnitedBuild
                fun provideUnitedBuildPrimitive(): Boolean = united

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
                fun provideAnalytics(): AnalyticManager = AnalyticManager(emptyList())

                @Provides
                @AppVersion
                fun provideVersion(): String = "10.8.1"

                @Provides
                @IsTablet
                fun provideIsTablet(): Boolean = false

                @Provides
                @IsTablet
                fun provideIsTabletKt(): Boolean? = false

                @Provides
                @IsAppFromMarket
                fun provideFromMarket(): Boolean = false

                @Provides
                @IsAppFromMarket
                fun provideFromMarketKt(): Boolean? = false

                @Provides
                @Singleton
                fun provideAuthenticator(authInteractor: AuthInteractor, storage: AuthStorage): Authenticator =
                    ElberexAuthenticator(authInteractor, storage)

                @Provides
                @Singleton
                fun provideLocaleManager(store: KeyValueStore): LocaleManager = LocaleManager(store)

                @Provides
                fun provideStrings(): StringProvider = StringProvider(this@TestApp)

                @Provides
                fun provideAuthStrings(): AuthorizationStringProvider = AuthorizationStringProvider(this@TestApp)

                @Provides
                fun provideAuthStrings2(): AuthStringProivder = AuthStringProivder(this@TestApp)

                @Provides
                fun provideCoreStrings(): CoreStringProvider = CoreStringProvider(this@TestApp)

                @Provides
                fun providePassRulesStrings(): PasswordRulesStringKeysProvider = PasswordRulesStringKeysProvider(this@TestApp)

                @Provides
                fun provideTimeHandler(): ElberexTimeHandler = ElberexTimeHandler(host)

                @Provides
                @ActivityContext
                fun provideActivityContext(): Context = host

                @Provides
                fun provideTimeHandlerInterface(timeHandler: ElberexTimeHandler): TimeHandler = timeHandler

                @Provides
                fun provideModules(): ModuleAvailabilityProvider = ModuleAvailabilityProviderImpl()

                @Provides
                fun provideLinks(): DeepLinkHandler = ElberexDeeplinkHandler()

                @Provides
                @Singleton
                fun provideSupportServices(): SupportServicesStore = SupportServicesStoreImpl()

                // The module's bindings, as the app's containers are to give them.
                @Provides
                fun provideAuthContext(impl: AuthAndroidContextInteractorService): AuthContextInteractorService = impl

                @Provides
                fun provideErrorHandler(): ErrorHandler = ErrorHandlerImpl(this@TestApp)

                @Provides
                fun provideUpdateRule(): UpdateRuleProvider = UpdateRuleProvider { UpdateRule.SHOULD_UPDATE }

                @Provides
                fun providePerformance(): PerformanceManager = PerformanceManager(emptyList())

                @Provides
                fun provideNetwork(): NetworkStateProvider = object : NetworkStateProvider {
                    override fun isConnected() = true
                    override fun addListener(listener: NetworkStateListener) {}
                    override fun removeListener(listener: NetworkStateListener) {}
                }
            })
        }
    }

    /** The module's router; what the app does on entering the main module is not this module's. */
    class TestAuthRouter(router: Router<Screen<*, *, *, *, *>>) : AuthRouter(router) {
        var mainModuleStarted = false
        override fun startMainModule() {
            mainModuleStarted = true
        }
    }

    companion object {
        /** The activity the screens are shown in. */
        lateinit var host: AppCompatActivity
    }

    private val app = RuntimeEnvironment.getApplication() as TestApp
    private lateinit var container: FrameLayout
    private lateinit var router: TestAuthRouter

    @After
    fun tearDown() {
        app.server.stop()
    }

    /** Starts the sign-in module as the app does: its router on the activity's container, from the splash. */
    private fun start() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.Theme_Elberex_Module) }.setup().get()
        host = activity
        container = FrameLayout(activity)
        activity.setContentView(container)
        router = TestAuthRouter(Router())
        val module = ElberexModule<AuthRouter, NoModuleArguments>(43770, router)
        router.setModule(module)
        router.attachViewContainer(activity, container, null, null)
        router.handleArguments(NoModuleArguments())
    }

    private val seen = mutableListOf<String>()

    /** Runs the main looper until [done], letting the network calls end. */
    private fun settle(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done()) {
            router.currentScreen?.javaClass?.simpleName?.let { if (seen.lastOrNull() != it) seen += it }
            check(System.currentTimeMillis() < until) {
                "Timed out on ${router.currentScreen?.javaClass?.simpleName} after $seen: ${texts()}; window: " +
                    visible(host.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
    }

    private fun visible(view: View): List<View> =
        if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { visible(g.getChildAt(it)) } } ?: emptyList())

    /** The current screen's views that show, and those of a dialog over it. */
    private fun views(): List<View> =
        ((router.currentScreen?.view as? AndroidView<*>)?.root?.let(::visible) ?: emptyList()) +
            (ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)?.window?.decorView?.let(::visible) ?: emptyList())

    private fun texts(): List<String> = views().filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotEmpty() }

    /** Waits for [cls] to be the current screen showing [text]. */
    private fun waitFor(cls: Class<*>, text: String? = null) {
        settle { cls.isInstance(router.currentScreen) && (text == null || text in texts()) }
        // the screen's transition ends before the user acts on it
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
    }

    /** Waits for [text] anywhere in the window (a toast-like message). */
    private fun waitForMessage(text: String) =
        settle { visible(host.window.decorView).filterIsInstance<TextView>().any { it.text.toString() == text } }

    /** Clicks the view showing [text] (or an empty field asking for it), or the nearest clickable one holding it. */
    private fun click(text: String) {
        fun find() = views().filterIsInstance<TextView>().any { it.text.toString() == text || it.text.isEmpty() && it.hint?.toString() == text }
        // Below the fold: the user scrolls the list down to it.
        if (!find()) views().filterIsInstance<RecyclerView>().forEach { list ->
            list.scrollToPosition((list.adapter?.itemCount ?: 1) - 1)
            ShadowLooper.idleMainLooper()
        }
        val shown = views().filterIsInstance<TextView>()
        var view: View = shown.firstOrNull { it.text.toString() == text } ?: shown.firstOrNull { it.text.isEmpty() && it.hint?.toString() == text }
            ?: error("No \"$text\" on ${router.currentScreen?.javaClass?.simpleName}: ${texts()}")
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun click(id: Int) {
        (views().firstOrNull { it.id == id } ?: error("No view $id on ${router.currentScreen?.javaClass?.simpleName}: ${texts()}")).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun type(id: Int, text: String) {
        settle { views().any { it.id == id } }
        val field = views().first { it.id == id }.let { v -> v as? EditText ?: visible(v).filterIsInstance<EditText>().first() }
        field.setText(text)
    }

    @Test
    fun splashOpensSignInWhereTheGoodPasswordLeadsToTheMainModule() {
        start()
        // The company signs in by password or SMS: the first choice is the password.
        waitFor(MultipleLoginScreen::class.java, "Login and password")
        click("Login and password")
        waitFor(LoginPassScreen::class.java)

        type(R.id.login, "anna.petrova")
        type(R.id.password, "wrong")
        click(R.id.enter)
        waitForMessage(app.getString(R.string.auth_invalid_login_or_pwd_error))

        type(R.id.password, "Anna-2026!")
        click(R.id.enter)
        // Signed in, the device's fingerprint sign-in is offered; not now.
        settle { router.currentScreen is BiometricScreen && views().any { it.id == R.id.cancel_btn } }
        click(R.id.cancel_btn)
        settle { router.mainModuleStarted }

        assertEquals("anna.petrova", app.assembly.getInstance(com.elberex.core.data.user.UserStorage::class.java).user.login)
        assertTrue(app.assembly.getInstance(AuthStorage::class.java).accessToken.isNotEmpty())
    }

    /** After a sign-in by password the fingerprint offer comes first: not now; then the main module opens. */
    private fun declineBiometricsAndEnter() {
        settle { router.mainModuleStarted || router.currentScreen is BiometricScreen && views().any { it.id == R.id.cancel_btn } }
        if (!router.mainModuleStarted) click(R.id.cancel_btn)
        settle { router.mainModuleStarted }
    }

    private fun error(code: Int) = ErrorHandlerImpl(app).getStringForErrorWithContext(code)

    private fun signedInLogin() = app.assembly.getInstance(com.elberex.core.data.user.UserStorage::class.java).user.login

    private fun serverProfile(login: String) = app.server.store.profile(app.server.store.userByLogin(1, login)!!)

    @Test
    fun b02_unitedBuildFindsTheCompanyByItsWebAddress() {
        app.united = true
        start()
        waitFor(UnitedUrlLoginScreen::class.java)
        waitFor(UnitedUrlLoginScreen::class.java)
        // How to get a portal: the page names the address to write to.
        click(R.id.login_help)
        settle { router.currentScreen is InfoUnitedUrlScreen && texts().any { "sales@example.org" in it } }
        router.back()

        waitFor(UnitedUrlLoginScreen::class.java)
        type(R.id.url_login, "nowhere.example.org")
        click("Go to sign-in")
        waitForMessage(app.getString(R.string.auth_portal_not_found_error))
        type(R.id.url_login, "https://learn.example.org/")
        click("Go to sign-in")
        waitFor(MultipleLoginScreen::class.java, "SMS code")

        assertTrue("Login and password" in texts())
        assertEquals(1, app.assembly.getInstance(CompanyIdProvider::class.java).get())
    }

    @Test
    fun b05_phoneGetsAnSmsCodeThatSignsIn() {
        start()
        waitFor(MultipleLoginScreen::class.java, "SMS code")
        click("SMS code")
        waitFor(PhoneLoginScreen::class.java)
        type(R.id.login, "+1 555 000 0101")
        click(R.id.enter)
        // The code is asked for.
        settle { router.currentScreen is SmsLoginScreen && views().any { it.id == R.id.login } }

        type(R.id.login, "0000")
        waitForMessage(error(4005))
        type(R.id.login, "1101")
        declineBiometricsAndEnter()

        assertEquals("anna.petrova", signedInLogin())
    }

    @Test
    fun b09_licenceIsReadAndAccepted() {
        start()
        waitFor(MultipleLoginScreen::class.java, "Login and password")
        click("Login and password")
        waitFor(LoginPassScreen::class.java)
        type(R.id.login, "ben.okafor")
        type(R.id.password, "Ben-2026!")
        click(R.id.enter)

        settle { router.currentScreen is LicenseAndroidScreen && texts().any { "Materials of the portal may not be passed" in it } }
        click(app.getString(R.string.auth_license_accept_button_text))
        declineBiometricsAndEnter()

        assertEquals(0, serverProfile("ben.okafor").get("need_to_accept_license").asInt)
    }

    /** The company's configuration on the stand-in, as the splash will load it. */
    private fun configuration(): JsonObject = app.server.store.company(1)!!.getAsJsonObject("configuration")

    private fun signInByPassword(login: String, password: String) {
        waitFor(MultipleLoginScreen::class.java, "Login and password")
        click("Login and password")
        waitFor(LoginPassScreen::class.java)
        type(R.id.login, login)
        type(R.id.password, password)
        click(R.id.enter)
    }

    private fun declineBiometrics() {
        settle { router.currentScreen is BiometricScreen && views().any { it.id == R.id.cancel_btn } }
        click(R.id.cancel_btn)
    }

    @Test
    fun b06_ssoPageInItsWebViewSignsIn() {
        configuration().getAsJsonArray("auth_types").add(JsonParser.parseString(
            """{"type": "integration", "company_id": 1, "name": "Company account", "description": null, "placeholder": null,
               "button_label": null, "services": [{"type": "oauth2", "company_id": 1, "button_label": "Company account",
               "image": null, "params": {"id": 7, "access_token_param": "code"}}]}"""
        ))
        start()
        waitFor(MultipleLoginScreen::class.java, "Company account")
        click("Company account")

        // The provider's page opens in the WebView; its link goes back to the app's address.
        settle { router.currentScreen is OAuth2WrapperScreen && views().any { it is WebView } }
        val web = views().filterIsInstance<WebView>().single()
        val url = shadowOf(web).lastLoadedUrl
        val page = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
        val link = Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1]
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link)
        declineBiometricsAndEnter()

        assertEquals("anna.petrova", signedInLogin())
    }

    @Test
    fun b07_restoredPasswordSignsIn() {
        start()
        waitFor(MultipleLoginScreen::class.java, "Login and password")
        click("Login and password")
        waitFor(LoginPassScreen::class.java)
        click(R.id.login_help)
        val restore = app.getString(R.string.auth_login_help_restore_password_text)
        waitFor(LoginHelpScreen::class.java, restore)
        // Help also offers the company's support channels.
        assertTrue(app.getString(R.string.auth_login_help_email_text) in texts())
        click(restore)

        waitFor(RestorePasswordScreen::class.java)
        type(R.id.restore_input, "anna.petrova@learn.example.org")
        click(R.id.send_button)
        waitFor(InputCodeScreen::class.java)
        // A whole code is sent as it is typed.
        type(R.id.restore_input, "0000")
        waitForMessage(error(5005))
        type(R.id.restore_input, "5555")

        waitFor(EditPasswordAndroidScreen::class.java)
        type(R.id.restore_input, "New-2026!")
        click(R.id.send_button)
        val toSignIn = app.getString(R.string.auth_recover_goto_auth_hint_text)
        settle { toSignIn in texts() }
        click(toSignIn)

        waitFor(LoginPassScreen::class.java)
        type(R.id.login, "anna.petrova")
        type(R.id.password, "New-2026!")
        click(R.id.enter)
        declineBiometricsAndEnter()
        assertEquals("anna.petrova", signedInLogin())
    }

    @Test
    fun b08_newUserRegistersAndIsLedIntoVerification() {
        configuration().add("registration_settings", JsonParser.parseString(
            """{"is_registration_available": 1, "name": "Join the portal", "description": "With your work e-mail"}"""
        ))
        start()
        waitFor(MultipleLoginScreen::class.java, "Join the portal")
        click("Join the portal")

        waitFor(RegistrationScreen::class.java)
        type(R.id.login, "new.user@learn.example.org")
        click(R.id.register)
        waitFor(InfoScreen::class.java)

        assertEquals("new.user@learn.example.org", serverProfile("new.user@learn.example.org").get("email").asString)
    }

    @Test
    fun b10_phoneIsVerifiedByCode() {
        // The company verifies phones; this user's is not verified yet.
        configuration().add("credentials_settings", JsonParser.parseString(
            """{"phone": {"is_required_for_verification": 1, "is_used": 1}, "email": {"is_required_for_verification": 0}}"""
        ))
        serverProfile("anna.petrova").getAsJsonObject("need_to_verify").add("user_fields", JsonParser.parseString("[\"phone\"]"))
        start()
        signInByPassword("anna.petrova", "Anna-2026!")
        declineBiometrics()

        waitFor(EmailOrPhoneScreen::class.java)
        type(R.id.input_field, "+15550000111")
        click(R.id.send_btn)
        waitFor(CodeScreen::class.java)
        type(R.id.input_field, "0000")
        waitForMessage(error(4005))
        type(R.id.input_field, "")
        type(R.id.input_field, "4444")
        declineBiometricsAndEnter()

        assertEquals("+15550000111", serverProfile("anna.petrova").get("phone").asString)
    }

    @Test
    fun b11_verificationWizardTakesNameGroupFormAndPassword() {
        serverProfile("anna.petrova").add("need_to_verify", JsonParser.parseString(
            """{"user_fields": ["firstname", "lastname", "form", "password"], "groups": [1]}"""
        ))
        start()
        signInByPassword("anna.petrova", "Anna-2026!")
        declineBiometrics()

        // Name and group.
        settle { router.currentScreen is InfoScreen && views().count { it is EditText } >= 2 }
        views().filterIsInstance<EditText>().let { it[0].setText("Nia"); it[1].setText("Cole") }
        click("Region")
        settle { router.currentScreen !is InfoScreen && "North" in texts() }
        click("North")
        click("Done")
        waitFor(InfoScreen::class.java, "North")
        click(R.id.send_btn)

        // The company's form: a text answer and one from a list.
        waitFor(FormScreen::class.java, "Where you work most days")
        views().filterIsInstance<EditText>().first().setText("Sales lead")
        click("Office")
        settle { router.currentScreen !is FormScreen && "Head office" in texts() }
        click("Head office")
        waitFor(FormScreen::class.java, "Head office")
        click(R.id.send_btn)

        // The user's own password.
        waitFor(PasswordScreen::class.java)
        views().filterIsInstance<EditText>().first().setText("Nia-2026!")
        click(R.id.send_btn)
        declineBiometricsAndEnter()

        val profile = serverProfile("anna.petrova")
        assertEquals("Nia", profile.get("firstname").asString)
        assertEquals("Nia-2026!", app.server.store.userByLogin(1, "anna.petrova")!!.get("password").asString)
        assertEquals(0, profile.getAsJsonObject("need_to_verify").getAsJsonArray("user_fields").size())
    }

    @Test
    fun b04_repeatedWrongPasswordsLockTheLogin() {
        start()
        signInByPassword("anna.petrova", "wrong")
        val refused = app.getString(R.string.auth_invalid_login_or_pwd_error)
        fun refusalShown() = visible(host.window.decorView).filterIsInstance<TextView>().any { it.text.toString() == refused }
        repeat(2) {
            settle { refusalShown() }
            settle { !refusalShown() }
            click(R.id.enter)
        }

        // The third failure in a row locks the login for the server's time, counted down.
        settle { router.currentScreen is LoginLockScreen && views().filterIsInstance<TextView>().any { it.id == R.id.time && it.text.any(Char::isDigit) } }
    }

    // Rules the jobs rest on.

    @Test
    fun aSingleSignInMethodOpensWithoutTheChoice() {
        configuration().add("auth_types", JsonParser.parseString("[" + configuration().getAsJsonArray("auth_types")[1] + "]"))
        start()

        waitFor(PhoneLoginScreen::class.java)
    }

    @Test
    fun leavingTheLicenceUnacceptedSignsOut() {
        start()
        signInByPassword("ben.okafor", "Ben-2026!")
        settle { router.currentScreen is LicenseAndroidScreen && texts().any { "Materials of the portal" in it } }

        router.currentScreen!!.canGoBack()
        waitFor(LoginPassScreen::class.java)

        assertTrue(app.assembly.getInstance(AuthStorage::class.java).accessToken.isEmpty())
        assertEquals(1, serverProfile("ben.okafor").get("need_to_accept_license").asInt)
        assertTrue(!router.mainModuleStarted)
    }
}
