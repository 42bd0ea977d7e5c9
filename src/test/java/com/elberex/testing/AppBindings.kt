package com.elberex.testing

import android.app.Application
import android.content.Context
import com.elberex.core.app.LocaleManager
import com.elberex.core.view.ToolbarControllerWithDrawable
import com.elberex.screens.android.view.ToolbarController
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.support_services.SupportServicesStoreImpl
import io.reactivex.Scheduler
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.PerformanceManager
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.feather.Provides
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.modules.ModuleManager
import com.elberex.objectstore.DaoProvider
import com.elberex.router.Router
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.services.ElberexDeeplinkHandler
import javax.inject.Singleton

/**
 * The app-wide bindings that the app's own containers give a module's screens (a phone, not a
 * united build, connected, no analytics), for the module tests' applications.
 */
class AppBindings(private val app: Application) : DependencyContainer {

    @Provides
    fun provideContext(): Context = app

    @Provides
    @Singleton
    fun provideModuleManager(): ModuleManager = ModuleManager(Router())

    @Provides
    @IsUnitedBuild
    fun isUnited(): Boolean? = false

    @Provides
    @IsUnitedBuild
    fun isUnitedValue(): Boolean = false

    @Provides
    @IsTablet
    fun isTablet(): Boolean = false

    @Provides
    @IsTablet
    fun isTabletValue(): Boolean? = false

    @Provides
    @Singleton
    fun provideConfigurationDb(): ConfigurationDaoProvider = ConfigurationDaoProvider(app)

    @Provides
    @Configuration
    fun provideConfigurationDao(dao: ConfigurationDaoProvider): DaoProvider = dao

    @Provides
    @Singleton
    fun provideLocaleManager(store: KeyValueStore): LocaleManager = LocaleManager(store)

    @Provides
    fun provideAnalytics(): AnalyticManager = AnalyticManager(emptyList())

    @Provides
    fun providePerformance(): PerformanceManager = PerformanceManager(emptyList())

    @Provides
    fun provideLinks(): DeepLinkHandler = ElberexDeeplinkHandler()

    @Provides
    @Singleton
    fun provideSupportServices(): SupportServicesStore = SupportServicesStoreImpl()

    @Provides
    @AppVersion
    fun provideVersion(): String = "10.8.1"

    @Provides
    @MainThread
    fun provideMainThreadScheduler(): Scheduler = AndroidSchedulers.mainThread()

    @Provides
    @Singleton
    fun provideGson(): Gson = GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    @Provides
    fun provideToolbarController(): ToolbarController = ToolbarControllerWithDrawable()

    @Provides
    fun provideNetwork(): NetworkStateProvider = object : NetworkStateProvider {
        override fun isConnected() = true
        override fun addListener(listener: NetworkStateListener?) {}
        override fun removeListener(listener: NetworkStateListener?) {}
    }
}
