/*
 * Stand-in for Huawei Mobile Services / AppGallery Connect, whose repository cannot be reached.
 * HiAnalytics: hands out the one HiAnalyticsInstance, which sends nothing.
 */
package com.huawei.hms.analytics

import android.content.Context

object HiAnalytics {
    private val instance = HiAnalyticsInstance()

    @JvmStatic
    fun getInstance(context: Context): HiAnalyticsInstance = instance
}
