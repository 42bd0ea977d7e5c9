/*
 * Sets out what each platform backend supplies: an availability check, analytics, performance and
 * location services, setup, and sending a push token.
 */
package com.elberex.mobileservice.api

import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.PerformanceTracker
import com.elberex.core.services.geolocation.LocationService

interface MobileService {
    val isAvailable: Boolean
    val tracker: AnalyticTracker
    val performanceTracker: PerformanceTracker
    val locationService: LocationService
    fun initialize()
    suspend fun sendPushToken(token: String?)
}
