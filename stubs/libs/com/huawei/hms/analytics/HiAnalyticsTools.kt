/*
 * Stand-in for Huawei Mobile Services / AppGallery Connect, whose repository cannot be reached.
 * HiAnalyticsTools: there is no analytics log to switch on.
 */
package com.huawei.hms.analytics

object HiAnalyticsTools {
    @JvmStatic
    fun enableLog() {}
}
