/*
 * Builds the DI container that wires MobileService into the app. A singleton
 * MobileServiceRepository made from the Context supplies MobileService, and the location,
 * analytics and performance providers all take it from there. Analytics events fan out to the
 * service's tracker plus Kibana and Sentry trackers, and performance data to the service's tracker
 * plus Sentry. Provider methods without @Singleton run again on each injection.
 */
package com.elberex.dependencies

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.PerformanceManager
import com.elberex.core.services.analytics.PerformanceTracker
import com.elberex.core.services.analytics.kibana.KibanaAnalyticTracker
import com.elberex.core.services.analytics.sentry.SentryAnalyticTracker
import com.elberex.core.services.analytics.sentry.SentryPerformanceTracker
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.geolocation.LocationService
import com.elberex.feather.Provides
import com.elberex.mobileservice.api.InitMobileServiceUseCase
import com.elberex.mobileservice.api.MobileService
import com.elberex.mobileservice.api.MobileServiceRepository
import com.elberex.mobileservice.api.SendPushTokenUseCase
import com.elberex.screens.assembly.DependencyContainer

import javax.inject.Singleton

class MobileServicesDependencyContainer {

    private val manager by lazy { BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java) }

    fun get(): DependencyContainer {
        return object : DependencyContainer {

            @Provides
            @Singleton
            fun mobileServiceRepository(context: Context): MobileServiceRepository {
                return MobileServiceRepository(context)
            }

            /**
             * Not scoped itself, but the repository it reads from is a singleton.
             */
            @Provides
            fun mobileService(repository: MobileServiceRepository): MobileService {
                return repository.mobileService
            }

            @Provides
            @Singleton
            fun locationService(service: MobileService): LocationService {
                return service.locationService
            }

            @Provides
            @Singleton
            fun analyticManager(service: MobileService): AnalyticManager {
                val kibanaTracker = KibanaAnalyticTracker()
                val sentryTracker = SentryAnalyticTracker()
                // The Kibana and Sentry trackers are created here, so, as this provider is a
                // singleton, they are built once.
                return AnalyticManager(listOf<AnalyticTracker>(service.tracker, kibanaTracker, sentryTracker))
            }

            @Provides
            @Singleton
            fun analyticPerformanceManager(service: MobileService): PerformanceManager {
                val sentryTracker = SentryPerformanceTracker()
                return PerformanceManager(listOf<PerformanceTracker>(service.performanceTracker, sentryTracker))
            }

            /**
             * A request for PerformanceTracker gets the service's tracker alone, without the
             * Sentry tracker that PerformanceManager also holds.
             */
            @Provides
            @Singleton
            fun performanceMonitor(service: MobileService): PerformanceTracker {
                return service.performanceTracker
            }

            /**
             * Use cases are unscoped: each injection builds a new one around MobileService.
             */
            @Provides
            fun initServiceUseCase(service: MobileService): InitMobileServiceUseCase {
                return InitMobileServiceUseCase(service)
            }

            @Provides
            fun sendTokenUseCase(service: MobileService): SendPushTokenUseCase {
                return SendPushTokenUseCase(service)
            }
        }
    }

}
