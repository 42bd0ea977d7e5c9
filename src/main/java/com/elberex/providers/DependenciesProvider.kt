/*
 * get() returns an anonymous container whose provider methods the assembly calls to build the
 * app's core objects. Both HTTP clients come from client(), so they share the authenticator,
 * headers, interceptors and logger. The upload client then sets its read and write timeouts to
 * zero. The main-thread scheduler is offered both with and without the MainThread qualifier.
 */
package com.elberex.providers

import android.content.Context
import android.os.Build
import android.util.Log

import com.elberex.core.Constants
import com.elberex.core.app.LocaleManager
import com.elberex.core.app.MultilineHttpLoggerInterceptor
import com.elberex.core.di.HeadersInterceptorProvider
import com.elberex.core.di.InterceptorProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.di.annotations.NetworkProviders
import com.elberex.core.di.annotations.UploadOkHttp
import com.elberex.core.module.ModuleRouter
import com.elberex.core.new_support_services.SupportServicesFactoryInterface
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.feather.Provides
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.modules.ModuleManager
import com.elberex.objectstore.DaoProvider
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.support_services.SupportServicesFactory
import com.elberex.support_services.SupportServicesStoreImpl

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import okhttp3.Authenticator
import okhttp3.OkHttpClient

/**
 * Core bindings of the app: the module manager, the locale manager, the network clients, the
 * main-thread scheduler, the configuration database and the modules' support services.
 */
class DependenciesProvider {

    /**
     * Each call builds a new container object; the Singleton scoping of its methods is applied by
     * the assembly.
     */
    fun get(): DependencyContainer =
        object : DependencyContainer {

            // The same ModuleRouter serves ModuleManager and ModuleRouter requests.
            @Provides
            @Singleton
            fun provideModuleManager(router: ModuleRouter): ModuleManager = router

            @Provides
            @Singleton
            fun provideLocaleManager(keyValueStore: KeyValueStore): LocaleManager = LocaleManager(keyValueStore)

            @Provides
            @Singleton
            fun provideOkHttpClient(
                authenticator: Authenticator,
                storage: AuthStorage,
                localeManager: LocaleManager,
                @AppVersion version: String,
                @NetworkProviders networkProviders: InterceptorProvider,
                keyValueStore: KeyValueStore
            ): OkHttpClient = client(authenticator, storage, localeManager, version, networkProviders, keyValueStore)
                .build()

            // Uploads send whole files, so they get no read/write time limit.
            @Provides
            @Singleton
            @UploadOkHttp
            fun provideUploadOkHttpClient(
                authenticator: Authenticator,
                storage: AuthStorage,
                localeManager: LocaleManager,
                @AppVersion version: String,
                @NetworkProviders networkProviders: InterceptorProvider,
                keyValueStore: KeyValueStore
            ): OkHttpClient = client(authenticator, storage, localeManager, version, networkProviders, keyValueStore)
                .readTimeout(0, TimeUnit.SECONDS)
                .writeTimeout(0, TimeUnit.SECONDS)
                .build()

            // Used where results must reach views, as in ConditionsPresenter's observeOn.
            @Provides
            @MainThread
            fun provideMainThreadScheduler(): Scheduler = AndroidSchedulers.mainThread()

            // The dashboard's and profile settings' presenters and the access code's ask for it
            // without the qualifier.
            @Provides
            fun provideScheduler(): Scheduler = AndroidSchedulers.mainThread()

            // The configuration database that ConfigurationProvider and ModulesProvider read.
            @Provides
            @Singleton
            @Configuration
            fun provideConfigurationDao(@AppContext context: Context): DaoProvider = ConfigurationDaoProvider(context)

            @Provides
            @Singleton
            fun provideSupportServicesStore(): SupportServicesStore = SupportServicesStoreImpl()

            @Provides
            @Singleton
            fun provideSupportServicesFactory(): SupportServicesFactoryInterface = SupportServicesFactory()
        }

    /**
     * Headers (user agent, language, authorization), then the extra network interceptors, then the
     * logger; the timeout is the configuration's api_timeout in seconds.
     */
    private fun client(
        authenticator: Authenticator,
        storage: AuthStorage,
        localeManager: LocaleManager,
        version: String,
        networkProviders: InterceptorProvider,
        keyValueStore: KeyValueStore
    ): OkHttpClient.Builder {
        // Read when a client is built; both clients are singletons, so a later change of the
        // stored value does not reach them. A stored 30 gives 30 seconds for connecting, reading
        // and writing.
        val timeout = keyValueStore.getInt("api_timeout", Constants.API_TIMEOUT_DEFAULT).toLong()
        val builder = OkHttpClient.Builder()
            .authenticator(authenticator)
            .connectTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS)
        // Holds the app version, the Android release, and the device manufacturer and model.
        val userAgent = "Elberex/$version (Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL})"
        // Application interceptors run in the order added, so these headers are already on the
        // request when the logger, added last, sees it.
        HeadersInterceptorProvider(storage, userAgent, localeManager).get().forEach { builder.addInterceptor(it) }
        // Network interceptors run after all application interceptors, the logger included, so
        // changes they make to the request are not logged.
        networkProviders.get().forEach { builder.addNetworkInterceptor(it) }
        // Each line of the logged request and response goes to Logcat at debug level under TAG.
        builder.addInterceptor(MultilineHttpLoggerInterceptor { Log.d(TAG, it) })
        return builder
    }

    companion object {
        private const val TAG = "Network"
    }
}
