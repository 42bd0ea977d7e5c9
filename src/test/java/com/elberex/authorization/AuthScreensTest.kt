package com.elberex.authorization

import android.content.Context
import android.view.View
import android.view.ViewGroup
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
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.services.AuthAndroidContextInteractorService
import com.elberex.authorization.services.AuthContextInteractorService
import com.elberex.authorization.services.ErrorHandlerImpl
import com.elberex.authorization.services.UpdateRule
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.support_services.SupportServicesStoreImpl
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.services.ModuleAvailabilityProviderImpl
import com.elberex.core.services.time.ElberexTimeHandler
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

// B01, B03 and B04 through the module's screens: the sign-in module starts on its splash, which
// loads the company's configuration from the stand-in and offers its ways to sign in; by password,
// a wrong one is refused on the screen, the good one (after the fingerprint offer) goes back
// through the splash's loading to the main module.
@RunWith(RobolectricTestRunner::class)
@Config(application = AuthScreensTest.TestApp::class)
class AuthScreensTest {

    class TestApp : BaseApp() {
        val server = StubServer().start()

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

                @Provides
                @IsUnitedBuild
                fun provideUnitedBuild(): Boolean? = false

                @Provides
                @IsUnitedBuild
                fun provideUnitedBuildPrimitive(): Boolean = false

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
                fun provideModules(): ModuleAvailabilityProvider = ModuleAvailabilityProviderImpl()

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

    @After
    fun tearDown() {
        app.server.stop()
    }

    /** What is on the screen, for a timeout's message. */
    private var current: (() -> Any?)? = null

    /** Runs the main looper until [done], letting the network calls end. */
    private fun settle(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "Timed out on ${current?.invoke()}" }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun splashOpensSignInWhereTheGoodPasswordLeadsToTheMainModule() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.Theme_Elberex_Module) }.setup().get()
        host = activity
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val router = TestAuthRouter(Router())
        val module = ElberexModule<AuthRouter, NoModuleArguments>(43770, router)
        router.setModule(module)
        router.attachViewContainer(activity, container, null, null)

        current = { router.currentScreen?.javaClass?.simpleName }
        router.handleArguments(NoModuleArguments())
        // The company signs in by password or SMS: the first choice is the password.
        val byPassword = "Login and password"
        settle { router.currentScreen is MultipleLoginScreen && views(container).any { (it as? TextView)?.text.toString() == byPassword } }
        var choice = views(container).first { (it as? TextView)?.text.toString() == byPassword }
        while (choice.parent !is RecyclerView) choice = choice.parent as View
        choice.performClick()
        settle { router.currentScreen is LoginPassScreen && container.findViewById<View>(R.id.login) != null }

        val login = views(container.findViewById<View>(R.id.login)!!).filterIsInstance<EditText>().first()
        val password = views(container.findViewById<View>(R.id.password)!!).filterIsInstance<EditText>().first()
        login.setText("anna.petrova")
        password.setText("wrong")
        container.findViewById<View>(R.id.enter)!!.performClick()
        val refused = app.getString(R.string.auth_invalid_login_or_pwd_error)
        settle { views(activity.window.decorView).filterIsInstance<TextView>().any { it.text.toString() == refused } }

        password.setText("Anna-2026!")
        container.findViewById<View>(R.id.enter)!!.performClick()
        // Signed in, the device's fingerprint sign-in is offered; not now.
        settle { router.currentScreen is BiometricScreen && container.findViewById<View>(R.id.cancel_btn) != null }
        container.findViewById<View>(R.id.cancel_btn)!!.performClick()
        settle { router.mainModuleStarted }

        assertEquals("anna.petrova", app.assembly.getInstance(com.elberex.core.data.user.UserStorage::class.java).user.login)
        assertTrue(app.assembly.getInstance(AuthStorage::class.java).accessToken.isNotEmpty())
    }
}
