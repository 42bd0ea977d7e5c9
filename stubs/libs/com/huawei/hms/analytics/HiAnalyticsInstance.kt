/*
 * Stand-in for Huawei Mobile Services / AppGallery Connect, whose repository cannot be reached.
 * HiAnalyticsInstance: analytics are not available; calls are accepted and nothing is sent.
 */
package com.huawei.hms.analytics

import android.os.Bundle

class HiAnalyticsInstance internal constructor() {
    fun setAnalyticsEnabled(enabled: Boolean) {}

    fun setUserProfile(name: String, value: String) {}

    fun onEvent(eventId: String, params: Bundle) {}

    fun setUserId(userId: String) {}
}
