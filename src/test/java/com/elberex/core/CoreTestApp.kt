package com.elberex.core

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.elberex.screens.container_manager.ContainerManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.elberex.authorization.TestAndroidKeyStore
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.UploadOkHttp
import com.elberex.core.di.ShareHelperProvider
import com.elberex.core.di.annotations.MainThread
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.accesscode.api.AccessLogError
import com.elberex.core.module.accesscode.modules.screens.AccessCodeScreenArguments
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.CoreScreensDependencies
import com.elberex.core.screens.empty_support.EmptySupportScreen
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.PerformanceManager
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.CoreStringProvider
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.comments.MessagesStringProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.feather.Provides
import com.elberex.modules.ModuleArguments
import com.elberex.modules.ModuleManager
import com.elberex.objectstore.DaoProvider
import com.elberex.router.Router
import com.elberex.screens.ScreenModule
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.services.ElberexDeeplinkHandler
import com.elberex.services.ModuleAvailabilityProviderImpl
import com.elberex.stubserver.StubServer
import com.elberex.support_services.SupportServicesStoreImpl
import com.google.gson.internal.LinkedTreeMap
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/**
 * The app of core's screen tests: the bindings the app's containers give, the stand-in server
 * in-process with the base URL setting pointed at it, signed in as its first user.
 */
class CoreTestApp : BaseApp(), AppEventListener {
    val server = StubServer().start()

    init {
        TestAndroidKeyStore.install()
    }

    private val token by lazy {
        synchronized(server.store) { server.store.signIn(server.store.users().first()).accessToken }
    }

    var online = true

    lateinit var activity: ActivityController<AppCompatActivity>

    /** The router of the module on screen, as the app's module stack gives it. */
    var router: BaseRouter? = null

    override fun getStartModuleId() = 0
    override fun startAppFromDeeplink(launcherActivity: Activity) {}

    override fun initialize() {
        assembly.getInstance(AppEventBus::class.java).addListener(this)
    }

    // What the app does on an access code demand (ElberexApp.onEvent)
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.AccessCodeNeeded) {
            val log = event.errorLog
            router?.startAccessNeededScreen(
                if (log is AccessLogError) AccessCodeScreenArguments(log.attempts, log.expires_in)
                else (log as LinkedTreeMap<*, *>).let {
                    AccessCodeScreenArguments((it["attempts"] as Double).toInt(), (it["expires_in"] as Double).toInt())
                }
            )
        }
    }

    override fun addDependencies(assembly: Assembly) {
        super.addDependencies(assembly)
        assembly.addDependencyContainer(CoreScreensDependencies())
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
            @Singleton
            fun provideAnalytics(): AnalyticManager = AnalyticManager(emptyList())

            @Provides
            @Singleton
            fun providePerformance(): PerformanceManager = PerformanceManager(emptyList())

            @Provides
            @Singleton
            fun provideConfigurationDb(): ConfigurationDaoProvider = ConfigurationDaoProvider(this@CoreTestApp)

            @Provides
            @Configuration
            fun provideConfigurationDao(dao: ConfigurationDaoProvider): DaoProvider = dao

            @Provides
            @IsUnitedBuild
            fun provideIsUnitedBuild(): Boolean? = false

            @Provides
            @IsUnitedBuild
            fun provideIsUnitedBuildValue(): Boolean = false

            @Provides
            @IsTablet
            fun provideIsTablet(): Boolean = false

            @Provides
            @IsTablet
            fun provideIsTabletKt(): Boolean? = false

            @Provides
            fun provideContext(): Context = this@CoreTestApp

            @Provides
            @UploadOkHttp
            fun provideUploadClient(client: OkHttpClient): OkHttpClient = client

            @Provides
            @MainThread
            fun provideMainThread(): Scheduler = AndroidSchedulers.mainThread()

            @Provides
            @AppVersion
            fun provideVersion(): String = "10.8.1"

            @Provides
            fun provideJustStrings(): StringProvider = StringProvider(this@CoreTestApp)

            @Provides
            fun provideColors(): ColorProvider = ColorProvider(this@CoreTestApp)

            @Provides
            fun provideMessagesStrings(): MessagesStringProvider = MessagesStringProvider(this@CoreTestApp)

            @Provides
            @Singleton
            fun provideTimeHandler(): ElberexTimeHandler = ElberexTimeHandler(Robolectric.buildActivity(Activity::class.java).get())

            @Provides
            fun provideStrings(): CoreStringProvider = CoreStringProvider(this@CoreTestApp)

            @Provides
            fun provideModules(): ModuleAvailabilityProvider = ModuleAvailabilityProviderImpl()

            @Provides
            @Singleton
            fun provideSupportServices(): SupportServicesStore = SupportServicesStoreImpl()

            @Provides
            @Singleton
            fun provideLinks(): DeepLinkHandler = ElberexDeeplinkHandler()

            @Provides
            fun provideNetworkState(): NetworkStateProvider = object : NetworkStateProvider {
                override fun isConnected(): Boolean = online
                override fun addListener(listener: NetworkStateListener?) {}
                override fun removeListener(listener: NetworkStateListener?) {}
            }
        })
    }

    /** A module's router: its home is the empty screen with the support button. */
    class CoreRouter : BaseRouter(Router()) {
        override fun start(deeplink: Deeplink?) {
            addScreenToBuffer { setRoot(EmptySupportScreen::class.java) }
        }
    }

    /**
     * Loads the company's configuration from the server and starts [CoreRouter] from its start
     * method in an activity's content frame.
     */
    fun startRouter(containerManager: ContainerManager? = null): Pair<AppCompatActivity, CoreRouter> {
        runBlocking { assembly.getInstance(ConfigurationManager::class.java).updateConfiguration(1) }
        // in the theme the app's module activities have
        activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(com.elberex.R.style.Theme_Elberex_Module) }.setup()
        val activity = activity.get()
        // as the app's activity does when it starts
        assembly.getInstance(ShareHelperProvider::class.java).fromActivity(activity)
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val router = CoreRouter()
        router.setModule(object : ScreenModule<CoreRouter, ModuleArguments>(router, assembly) {
            override fun getId() = 1
        })
        val progress = ProgressBar(activity).apply { visibility = View.GONE }
        activity.addContentView(progress, FrameLayout.LayoutParams(100, 100))
        router.attachViewContainer(activity, container, progress, containerManager)
        this.router = router
        router.handleArguments(null)
        settle { router.currentScreen != null }
        return activity to router
    }
}

/** Runs the main looper, letting the network calls end, until [done]. */
fun settle(done: () -> Boolean) {
    val until = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < until) { "Timed out" }
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}

fun views(view: View): List<View> =
    if (view.visibility != View.VISIBLE) emptyList()
    else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

/** The texts shown in [view]. */
fun texts(view: View): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }
