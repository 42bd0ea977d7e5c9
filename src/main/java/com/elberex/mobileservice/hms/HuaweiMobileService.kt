/*
 * Supplies the Huawei implementation of MobileService: initialize turns on HiAnalytics logging,
 * analytics and AGConnect crash collection, and availability comes from the HMS notice check. Push
 * registration reads the app id from the AGConnect config, fetches an HCM token when none is
 * passed in, and posts both through HuaweiApiService.
 */
package com.elberex.mobileservice.hms

import android.content.Context
import com.elberex.core.services.analytics.PerformanceTracker
import com.elberex.mobileservice.api.MobileService
import com.elberex.mobileservice.hms.analytic.HiAnalyticTracker
import com.elberex.mobileservice.hms.location.HmsGeoLocationService
import com.elberex.mobileservice.stub.StubPerformanceTracker
import com.huawei.agconnect.AGConnectOptionsBuilder
import com.huawei.agconnect.crash.AGConnectCrash
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.analytics.HiAnalytics
import com.huawei.hms.analytics.HiAnalyticsTools
import com.huawei.hms.api.HuaweiApiAvailability

class HuaweiMobileService(val context: Context) : MobileService {
    // HMS availability codes treated as usable
    private val availableStatuses = arrayOf(0, 9004, 2)
    private val pushApiService = HuaweiApiService()

    override fun initialize() {
        HiAnalyticsTools.enableLog()
        HiAnalytics.getInstance(context).setAnalyticsEnabled(true)
        AGConnectCrash.getInstance().enableCrashCollection(true)
    }

    /**
     * True only when the returned status code is one of availableStatuses.
     */
    override val isAvailable get() =
        HuaweiApiAvailability.getInstance().isHuaweiMobileNoticeAvailable(context) in availableStatuses

    /**
     * Every access builds a new instance, and performance tracking is handed to a stub.
     */
    override val tracker get() = HiAnalyticTracker()

    override val locationService get() = HmsGeoLocationService(context)

    override val performanceTracker: PerformanceTracker get() = StubPerformanceTracker()

    /**
     * Returns without sending if the config has no app id, or if no token is passed and none can
     * be fetched.
     */
    override suspend fun sendPushToken(token: String?) {
        val appId =
            AGConnectOptionsBuilder().build(context).getString("client/app_id") ?: return
        val internalToken =
            token ?: HmsInstanceId.getInstance(context).getToken(appId, "HCM") ?: return
        pushApiService.sendToken(appId, internalToken)
    }
}
