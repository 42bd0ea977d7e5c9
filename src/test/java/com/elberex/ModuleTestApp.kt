package com.elberex

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.authorization.TestAndroidKeyStore
import com.elberex.core.app.BaseApp
import com.elberex.core.app.LocaleManager
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.di.annotations.IsAppFromMarket
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.events.AppEventBus
import com.elberex.conference.VideoConferenceImplementationProvider
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.services.ElberexApiService
import com.elberex.core.services.WebViewAssetLoaderProvider
import com.elberex.core.services.isnew.IsNewService
import com.elberex.core.services.links.AndroidUrlHandler
import com.elberex.core.services.links.LinkHandler
import com.elberex.core.services.links.UrlHandler
import com.elberex.core.view.ToolbarControllerWithDrawable
import com.elberex.screens.android.view.ToolbarController
import com.elberex.services.DownloadServiceProvider
import com.elberex.services.ElberexService
import com.elberex.services.ModuleDescriptionProviderImpl
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.services.ElberexAndroidDownloadsDaoProvider
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.core.module.ElberexModule
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.comments.MessagesStringProvider
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.PerformanceManager
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.feather.Provides
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.attestation.AttestationDependencies
import com.elberex.certification.CertificationDependencies
import com.elberex.core.screens.CoreScreensDependencies
import com.elberex.providers.FeatureModules
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider
import com.elberex.modules.ModuleArguments
import com.elberex.modules.ModuleManager
import com.elberex.objectstore.DaoProvider
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.screens.routing.RouterWrapper
import com.elberex.services.ElberexDeeplinkHandler
import com.elberex.services.ModuleAvailabilityProviderImpl
import com.elberex.stubserver.StubServer
import com.elberex.support_services.SupportServicesStoreImpl
import com.elberex.view.SingleModuleActivity
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/**
 * The app of the feature modules' tests: the bindings the app's containers give, the stand-in
 * server in-process with the base URL setting pointed at it, signed in as its first user.
 */
open class ModuleTestApp : BaseApp() {
    val server = StubServer().start()

    init {
        TestAndroidKeyStore.install()
    }

    private val token by lazy {
        synchronized(server.store) { server.store.signIn(server.store.users().first()).accessToken }
    }

    override fun getStartModuleId() = 0
    override fun startAppFromDeeplink(launcherActivity: Activity) {}

    override fun addDependencies(assembly: Assembly) {
        super.addDependencies(assembly)
        assembly.addDependencyContainer(FeatureModules())
        assembly.addDependencyContainer(CoreScreensDependencies())
        assembly.addDependencyContainer(AttestationDependencies())
        assembly.addDependencyContainer(CertificationDependencies())
        assembly.addDependencyContainer(object : DependencyContainer {
            @Provides
            @Singleton
            fun provideModuleManager(): ModuleManager = ModuleManager(Router())

            @Provides
            fun provideRouter(): Router<Screen<*, *, *, *, *>> = Router()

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
            fun provideConfigurationDb(): ConfigurationDaoProvider = ConfigurationDaoProvider(this@ModuleTestApp)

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
            fun provideContext(): Context = this@ModuleTestApp

            @Provides
            @Singleton
            fun provideLocaleManager(store: KeyValueStore): LocaleManager = LocaleManager(store)

            @Provides
            @Singleton
            fun provideStrings(): LearningProgramStringProvider = LearningProgramStringProvider(this@ModuleTestApp)

            @Provides
            @Singleton
            fun provideTestSettings(): ProgramMaterialTestSettingsProvider = ProgramMaterialTestSettingsProvider(this@ModuleTestApp)

            @Provides
            fun provideMessagesStrings(): MessagesStringProvider = MessagesStringProvider(this@ModuleTestApp)

            @Provides
            fun provideJustStrings(): StringProvider = StringProvider(this@ModuleTestApp)

            @Provides
            fun provideColors(): ColorProvider = ColorProvider(this@ModuleTestApp)

            @Provides
            @Singleton
            fun provideTimeHandler(): ElberexTimeHandler =
                ElberexTimeHandler(Robolectric.buildActivity(Activity::class.java).get())

            @Provides
            fun provideBaseTimeHandler(timeHandler: ElberexTimeHandler): TimeHandler = timeHandler

            @Provides
            fun provideModules(): ModuleAvailabilityProvider = ModuleAvailabilityProviderImpl()

            @Provides
            @Singleton
            fun provideSupportServices(): SupportServicesStore = SupportServicesStoreImpl()

            @Provides
            @Singleton
            fun provideLinks(): DeepLinkHandler = ElberexDeeplinkHandler()

            @Provides
            @IsAppFromMarket
            fun provideFromMarket(): Boolean = false

            @Provides
            @IsAppFromMarket
            fun provideFromMarketKt(): Boolean? = false

            @Provides
            @AppVersion
            fun provideVersion(): String = "10.8.1"

            @Provides
            @TestStrictMode
            fun provideStrictMode(configurationManager: ConfigurationManager): Boolean =
                configurationManager.configuration.canInterruptTest()

            @Provides
            @TestStrictMode
            fun provideStrictModeKt(configurationManager: ConfigurationManager): Boolean? =
                configurationManager.configuration.canInterruptTest()

            @Provides
            fun provideToolbarController(): ToolbarController = ToolbarControllerWithDrawable()

            @Provides
            @Singleton
            fun provideIsNewService(@BaseUrl baseUrl: String, client: OkHttpClient, eventBus: AppEventBus): IsNewService =
                IsNewService(baseUrl, client, eventBus)

            @Provides
            @Singleton
            fun provideUrlHandler(): UrlHandler = AndroidUrlHandler()

            @Provides
            @Singleton
            fun provideLinkHandler(): LinkHandler = LinkHandler { false }

            @Provides
            fun provideAssetLoader(): WebViewAssetLoaderProvider = WebViewAssetLoaderProvider(this@ModuleTestApp)

            @Provides
            @Singleton
            fun provideApi(impl: ElberexService): ElberexApiService = impl

            @Provides
            fun provideDownloadServiceProvider(): DownloadServiceProvider = DownloadServiceProvider(this@ModuleTestApp)

            @Provides
            @Singleton
            fun provideVideoConference(): VideoConferenceProvider = VideoConferenceImplementationProvider()

            // the download service the app binds at its start
            @Provides
            @Singleton
            fun provideDownloadBinder(client: OkHttpClient): DownloadServiceBinder = DownloadServiceBinder().apply {
                init(this@ModuleTestApp, client, ElberexAndroidDownloadsDaoProvider(this@ModuleTestApp))
            }

            @Provides
            fun provideModuleDescriptions(impl: ModuleDescriptionProviderImpl): ModuleDescriptionProvider = impl

            @Provides
            fun provideNetworkState(): NetworkStateProvider = object : NetworkStateProvider {
                override fun isConnected(): Boolean = true
                override fun addListener(listener: NetworkStateListener?) {}
                override fun removeListener(listener: NetworkStateListener?) {}
            }
        })
    }

    /** What the app's support services factory keeps for the module. */
    protected open fun addSupportServices(store: SupportServicesStore, id: Int) {}

    /**
     * Opens the module as the app does: its configuration loaded, the module (with the router the
     * app's router factory gives for its type) on the module stack, shown in the single-module
     * activity.
     */
    fun <R : RouterWrapper> startModule(id: Int, router: Class<R>): Pair<ActivityController<SingleModuleActivity>, R> {
        runBlocking { assembly.getInstance(ConfigurationManager::class.java).apply { updateConfiguration(1); updateModules() } }
        addSupportServices(assembly.getInstance(SupportServicesStore::class.java), id)
        val moduleRouter = assembly.getInstance(router)
        assembly.getInstance(ModuleManager::class.java).router
            .forward(ElberexModule<RouterWrapper, ModuleArguments>(id, moduleRouter))
        return Robolectric.buildActivity(SingleModuleActivity::class.java).setup() to moduleRouter
    }
}
