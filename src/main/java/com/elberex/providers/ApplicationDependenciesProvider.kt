/*
 * Builds the application's dependency container: get() returns an object whose @Provides methods
 * tell the injector how to create or bind each service, flag, URL and launcher the app asks for.
 * Most providers read build settings from the Android resources held by the constructor's context,
 * and others simply bind an interface to an implementation that the container itself constructs
 * from the method's parameters. Methods marked @Singleton yield one shared instance per injector,
 * while unmarked ones run again on every injection. The launcher and download-binder providers
 * reach back into BaseApp's assembly when they run, so that assembly must already be built from
 * these bindings.
 */
package com.elberex.providers

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.elberex.ElberexModuleNavigation
import com.elberex.R
import com.elberex.authorization.services.AuthAndroidContextInteractorService
import com.elberex.authorization.services.AuthContextInteractorService
import com.elberex.authorization.services.UpdateRule
import com.elberex.authorization.services.UpdateRuleProvider
import com.elberex.conference.VideoConferenceImplementationProvider
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.annotations.SingleModuleContainer
import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.InterceptorProvider
import com.elberex.core.di.WebUrlDeeplinkProvider
import com.elberex.core.di.WebUrlRegExpDeeplinkProvider
import com.elberex.core.di.annotations.NetworkProviders
import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ModuleNavigation
import com.elberex.core.module.RouterFactory
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.screens.support_chooser.MessagesModuleLauncher
import com.elberex.core.services.AppIconBadgeManager
import com.elberex.core.services.ElberexApiService
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.NetworkStateManager
import com.elberex.core.services.ServiceMessageHandler
import com.elberex.core.services.WebViewAssetLoaderProvider
import com.elberex.core.services.account_manager.AndroidElberexAccountManager
import com.elberex.core.services.account_manager.ElberexAccountManager
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.ElberexAuthenticator
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.services.isnew.IsNewService
import com.elberex.core.services.links.AndroidUrlHandler
import com.elberex.core.services.links.LinkHandler
import com.elberex.core.services.links.UrlHandler
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.ToolbarControllerWithDrawable
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.events.services.EventsContextInteractorService
import com.elberex.events.services.EventsContextInteractorServiceInterface
import com.elberex.feather.Provides
import com.elberex.message_chat.deeplinks.MessagesFormatter
import com.elberex.message_chat.deeplinks.MessagesFormatterArguments
import com.elberex.message_chat.deeplinks.WebUrlConsts
import com.elberex.modules.ElberexRouterFactory
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.android.app.activity.BaseModuleActivity
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.android.view.ToolbarController
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.services.DownloadServiceProvider
import com.elberex.services.ElberexDeeplinkHandler
import com.elberex.core.parser.WebUrlConverter
import com.elberex.parser.WebUrlConverterImpl
import com.elberex.core.parser.WebUrlFormatter
import com.elberex.parser.WebUrlFormatterImpl
import com.elberex.services.ElberexService
import com.elberex.services.FullSynchronizationService
import com.elberex.services.ModuleAvailabilityProviderImpl
import com.elberex.services.ModuleDescriptionProviderImpl
import com.elberex.view.SingleModuleActivity
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import com.elberex.profile.deeplinks.ProfileFormatter
import com.elberex.profile.deeplinks.ProfileFormatterArguments
import com.elberex.profile.deeplinks.ProfilePage

import javax.inject.Singleton

import okhttp3.Authenticator
import okhttp3.OkHttpClient

import com.elberex.services.ServiceMessageHandlerImpl

/**
 * Holds the Android context that the resource-based providers read, and hands out the container
 * built over it.
 */
class ApplicationDependenciesProvider(val context: Context) {

    /**
     * Each call creates a new anonymous container object, so singleton sharing holds within
     * whichever injector is built from one container, not across calls.
     */
    fun get(): DependencyContainer =
        object : DependencyContainer {

            @Provides
            @Singleton
            fun provideWebUrl(): WebUrlDeeplinkProvider {
                return WebUrlDeeplinkProvider()
            }

            @Provides
            @Singleton
            fun provideWebRegExp(): WebUrlRegExpDeeplinkProvider {
                return WebUrlRegExpDeeplinkProvider()
            }

            @Provides
            @Singleton
            fun provideModuleIdConverter(): com.elberex.core.module.SupportModuleFactory {
                return com.elberex.modules.ElberexLegacyModuleFactory()
            }

            @Provides
            @Singleton
            fun factory(): RouterFactory {
                return ElberexRouterFactory()
            }

            // Not marked @Singleton, so every injection point gets its own Router.
            @Provides
            fun provideRouter(): Router<Screen<*, *, *, *, *>> {
                return Router()
            }

            @Provides
            fun provideToolbarController(): ToolbarController {
                return ToolbarControllerWithDrawable()
            }

            @Provides
            @Singleton
            fun provideContext(): Context = context

            @Provides
            @Singleton
            fun provideAppIconBadgeManager(): AppIconBadgeManager = AppIconBadgeManagerImpl()

            // The injector builds FullSynchronizationService from its own bindings and passes it
            // in, and this method only exposes it under the FullSyncService interface.
            @Provides
            @Singleton
            fun fullSyncService(impl: FullSynchronizationService): FullSyncService = impl

            @Provides
            @Singleton
            fun provideReceiver(): NetworkStateProvider =
                NetworkStateManager(context)

            // The base URL comes from provideBaseUrl through the BaseUrl qualifier, while the HTTP
            // client and the event bus come from other bindings.
            @Provides
            @Singleton
            fun provideIsNewService(
                @com.elberex.core.di.annotations.BaseUrl baseUrl: String,
                okClient: OkHttpClient,
                eventBus: AppEventBus
            ): IsNewService {
                return IsNewService(baseUrl, okClient, eventBus)
            }

            @Provides
            @Singleton
            @com.elberex.core.di.annotations.BaseUrl
            fun provideBaseUrl(): String {
                // Joins the configured API URL, "/v", the configured version and a trailing slash,
                // so a URL value X and version 3 give "X/v3/".
                return context.getString(R.string.config_api_url) + "/v" + context.getString(R.string.config_api_version) + "/"

            }

            @Provides
            @Singleton
            @com.elberex.core.di.annotations.AppVersion
            fun provideVersionName(@com.elberex.core.di.annotations.IsUnitedBuild isUnited: Boolean): String {
                // The suffix depends on the IsUnitedBuild flag below: true gives "10.8.1u" and
                // false gives "10.8.1".
                return "10.8.1" + if (isUnited) "u" else ""
            }

            // OkHttp calls an Authenticator when a response demands authentication, and this one
            // draws on the auth interactor and the stored credentials.
            @Provides
            @Singleton
            fun provideAuthenticator(
                authInteractor: AuthInteractor,
                storage: AuthStorage
            ): Authenticator {
                return ElberexAuthenticator(authInteractor, storage)
            }

            @Provides
            @Singleton
            fun provideCompanyIdProvider(): CompanyIdProvider {
                return CompanyIdProvider()
            }

            @Provides
            @Singleton
            @com.elberex.core.di.annotations.IsTablet
            fun provideIsTablet(): Boolean {
                return context.resources.getBoolean(R.bool.is_tablet)
            }

            // Boxed variant for injection points that ask for java.lang.Boolean
            @Provides
            @Singleton
            @com.elberex.core.di.annotations.IsTablet
            fun provideIsTabletKt(): Boolean? {
                return context.resources.getBoolean(R.bool.is_tablet)
            }

            @Provides
            @com.elberex.core.di.annotations.IsAppFromMarket
            fun provideIsAppFromMarket(): Boolean {
                // parseBoolean yields true only for "true" in any letter case, and any other text
                // gives false. With no @Singleton, the resource is read again on each injection.
                return java.lang.Boolean.parseBoolean(context.getString(R.string.config_is_market))
            }

            @Provides
            @com.elberex.core.di.annotations.IsAppFromMarket
            fun provideIsAppFromMarketKt(): Boolean? {
                return java.lang.Boolean.parseBoolean(context.getString(R.string.config_is_market))
            }


            @Provides
            @Singleton
            @com.elberex.core.di.annotations.IsUnitedBuild
            fun provideUnitedBuild(): Boolean {
                // Kotlin's toBoolean() on a non-null string is true only for "true", ignoring
                // case, so a misspelt value reads as false.
                return context.getString(R.string.config_united_build).toBoolean()
            }

            @Provides
            @Singleton
            @com.elberex.core.di.annotations.IsUnitedBuild
            fun provideUnitedBuildKt(): Boolean? {
                return context.getString(R.string.config_united_build).toBoolean()
            }

            @Provides
            @Singleton
            fun provideDownloadServiceProvider(): DownloadServiceProvider {
                return DownloadServiceProvider(context)
            }

            // Looks the download provider up through BaseApp's assembly when injection happens. If
            // getService() returns null, the !! makes the injection fail with a
            // NullPointerException. With no @Singleton, every injection reads the current binder.
            @Provides
            fun provideDownloadBinder(): DownloadServiceBinder {
                return BaseApp
                    .getApplication()
                    .assembly
                    .getInstance(DownloadServiceProvider::class.java)
                    .getService()!!
            }

            @Provides
            @Singleton
            fun provideAccountManager(): ElberexAccountManager =
                AndroidElberexAccountManager(context.getString(R.string.elberex_account_storage))

            @Provides
            @Singleton
            fun providesUrlHandler(): UrlHandler = AndroidUrlHandler()

            @Provides
            @com.elberex.core.di.annotations.TestStrictMode
            fun providesTestStrictMode(configurationManager: ConfigurationManager): Boolean {
                return configurationManager.configuration.canInterruptTest()
            }

            @Provides
            @com.elberex.core.di.annotations.TestStrictMode
            fun providesTestStrictModeKt(configurationManager: ConfigurationManager): Boolean? {
                return configurationManager.configuration.canInterruptTest()
            }


            // Binds the interface to its implementation, which the injector constructs. With no
            // @Singleton, a fresh one may be built per injection.
            @Provides
            fun moduleAvailableManager(impl: ModuleAvailabilityProviderImpl): ModuleAvailabilityProvider =
                impl

            @Provides
            fun moduleDescriptionProvider(impl: ModuleDescriptionProviderImpl): ModuleDescriptionProvider =
                impl

            @Provides
            fun providesModuleNavigation(moduleManager: ModuleManager): ModuleNavigation =
                ElberexModuleNavigation(moduleManager)

            // The context parameter is the AppContext-qualified one and shadows the class's
            // context field inside this method.
            @Provides
            @Singleton
            fun provideLinkHandler(@AppContext context: Context): LinkHandler =
                LinkHandler { url ->
                    if (url.startsWith("file")) {
                        return@LinkHandler false
                    }
                    val browserIntent =
                        Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
                    // An activity started from a non-activity context needs
                    // FLAG_ACTIVITY_NEW_TASK, and TASK_ON_HOME sends Back to the home screen
                    // instead of into this app.
                    browserIntent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_TASK_ON_HOME
                    )
                    try {
                        context.startActivity(browserIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    true
                }

            @Provides
            @Singleton
            fun provideLink(): DeepLinkHandler = ElberexDeeplinkHandler()

            @Provides
            @Singleton
            fun provideWebUrlConverter(): WebUrlConverter = WebUrlConverterImpl()

            // Unlike the converter above, the formatter is not a singleton, so each injection gets
            // a new WebUrlFormatterImpl.
            @Provides
            fun provideWebUrlFormatter(): WebUrlFormatter = WebUrlFormatterImpl()

            @Singleton
            @Provides
            fun elberexApiService(impl: ElberexService): ElberexApiService = impl

            // All three methods follow one pattern. Each looks up the "dashboard" support module
            // when it is called, builds a profile deep link with that module's id, and forwards it
            // to ModuleManager. If the module is not configured, nothing happens.
            @Provides
            @Singleton
            fun profileModuleLauncher(): ProfileModuleLauncher =
                object : ProfileModuleLauncher {
                    // Opens the profile with FAVORITES as the second page argument.
                    override fun startFavoriteScreen() {
                        val supportModuleConfiguration: ConfigurationModule? = BaseApp
                            .getApplication()
                            .assembly
                            .getInstance(ConfigurationManager::class.java)
                            .getSupportModuleConfiguration("dashboard")
                        if (supportModuleConfiguration != null) {
                            val id = supportModuleConfiguration.id
                            BaseApp.getApplication().assembly.getInstance(ModuleManager::class.java)
                                .forward(
                                    ProfileFormatter().format(
                                        ProfileFormatterArguments(id, ProfilePage.INFO, ProfilePage.FAVORITES, true)
                                    )
                                )
                        }
                    }

                    // The same link as above with null as the second page, so only the INFO page
                    // is named.
                    override fun startProfile() {
                        val supportModuleConfiguration: ConfigurationModule? = BaseApp
                            .getApplication()
                            .assembly
                            .getInstance(ConfigurationManager::class.java)
                            .getSupportModuleConfiguration("dashboard")
                        if (supportModuleConfiguration != null) {
                            val id = supportModuleConfiguration.id
                            BaseApp.getApplication().assembly.getInstance(ModuleManager::class.java)
                                .forward(
                                    ProfileFormatter().format(
                                        ProfileFormatterArguments(id, ProfilePage.INFO, null, true)
                                    )
                                )
                        }
                    }

                    // The same link with DOWNLOADS as the second page.
                    override fun startDownloadsScreen() {
                        val supportModuleConfiguration: ConfigurationModule? = BaseApp
                            .getApplication()
                            .assembly
                            .getInstance(ConfigurationManager::class.java)
                            .getSupportModuleConfiguration("dashboard")
                        if (supportModuleConfiguration != null) {
                            val id = supportModuleConfiguration.id
                            BaseApp.getApplication().assembly.getInstance(ModuleManager::class.java)
                                .forward(
                                    ProfileFormatter().format(
                                        ProfileFormatterArguments(id, ProfilePage.INFO, ProfilePage.DOWNLOADS, true)
                                    )
                                )
                        }
                    }
                }

            @Singleton
            @Provides
            fun provideVideoConference(): VideoConferenceProvider =
                VideoConferenceImplementationProvider()

            @Provides
            @Singleton
            fun provideGson(): Gson {
                // With this naming policy, a Kotlin field named companyId maps to the JSON key
                // company_id, for both reading and writing.
                return GsonBuilder()
                    .setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create()
            }

            // The device state the sign-in screens ask for.
            @Provides
            fun provideAuthContext(service: AuthAndroidContextInteractorService): AuthContextInteractorService = service

            // The events' files and the network state the event details and the PDF screen ask for.
            @Provides
            fun provideEventsContext(service: EventsContextInteractorService): EventsContextInteractorServiceInterface = service

            @Provides
            @Singleton
            fun provideServiceMessagehandler(): ServiceMessageHandler {
                return ServiceMessageHandlerImpl()
            }

            // Not a singleton, so each WebView screen receives its own loader built over the
            // class's context.
            @Provides
            fun provideAssetLoader(): WebViewAssetLoaderProvider {
                return WebViewAssetLoaderProvider(context)
            }

            // Follows the profile launcher's pattern with the "messages" module. It opens the
            // CONTACTS tab, and does nothing if that module is not configured.
            @Provides
            @Singleton
            fun provideMessagesModuleLauncher(): MessagesModuleLauncher =
                MessagesModuleLauncher {
                    val supportModuleConfiguration: ConfigurationModule? = BaseApp
                        .getApplication()
                        .assembly
                        .getInstance(ConfigurationManager::class.java)
                        .getSupportModuleConfiguration("messages")
                    if (supportModuleConfiguration != null) {
                        val id = supportModuleConfiguration.id
                        BaseApp.getApplication().assembly.getInstance(ModuleManager::class.java)
                            .forward(
                                MessagesFormatter().format(
                                    MessagesFormatterArguments(id, WebUrlConsts.Tab.CONTACTS)
                                )
                            )
                    }
                }

            // Supplies the activity class rather than an instance, under the SingleModuleContainer
            // qualifier, for code that needs to start that activity.
            @Provides
            @SingleModuleContainer
            @Singleton
            fun provideSingleModuleActivity(): Class<out BaseModuleActivity> {
                return SingleModuleActivity::class.java
            }

            // Each call returns a new empty list, so no extra interceptors come from this binding.
            @Provides
            @NetworkProviders
            fun providesInterceptors(): InterceptorProvider = InterceptorProvider { ArrayList() }

            // The rule is fixed at SHOULD_UPDATE, whatever the app's state.
            @Provides
            fun providesUpdateRule(): UpdateRuleProvider =
                UpdateRuleProvider { UpdateRule.SHOULD_UPDATE }
        }
}
