package com.elberex.mobileservice.stub

import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.PerformanceTracker
import com.elberex.core.services.geolocation.LocationService
import com.elberex.mobileservice.api.MobileService

/**
 * Mobile service that is always available but performs no work; push tokens are discarded.
 */
class StubMobileService : MobileService {

    override fun isAvailable(): Boolean {
        return true
    }

    override fun initialize() {
    }

    override suspend fun sendPushToken(token: String) {
    }

    override fun getLocationService(): LocationService {
        // Each call builds a new stub instance; none is cached or shared.
        return StubLocationService()
    }

    override fun getTracker(): AnalyticTracker {
        return StubAnalyticTracker()
    }

    override fun getPerformanceTracker(): PerformanceTracker {
        return StubPerformanceTracker()
    }
}
