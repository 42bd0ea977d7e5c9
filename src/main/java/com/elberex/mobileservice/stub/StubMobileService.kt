/*
 * Implements MobileService as an always-available service whose initialization and push-token
 * sending do nothing, and whose getters hand out stub location, analytics and performance
 * services.
 */
package com.elberex.mobileservice.stub

import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.PerformanceTracker
import com.elberex.core.services.geolocation.LocationService
import com.elberex.mobileservice.api.MobileService

class StubMobileService : MobileService {

    override val isAvailable: Boolean get() {
        return true
    }

    override fun initialize() {
    }

    override suspend fun sendPushToken(token: String?) {
    }

    /**
     * Each read builds a new instance, so repeated reads return distinct objects; the stubs keep
     * no state, so they behave identically.
     */
    override val locationService: LocationService get() {
        return StubLocationService()
    }

    override val tracker: AnalyticTracker get() {
        return StubAnalyticTracker()
    }

    override val performanceTracker: PerformanceTracker get() {
        return StubPerformanceTracker()
    }
}
