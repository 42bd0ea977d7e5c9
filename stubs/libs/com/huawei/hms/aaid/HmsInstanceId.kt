/*
 * Stand-in for Huawei Mobile Services / AppGallery Connect, whose repository cannot be reached.
 * HmsInstanceId: with no Huawei services there is no push token, so getToken answers null.
 */
package com.huawei.hms.aaid

import android.content.Context

class HmsInstanceId private constructor() {
    fun getToken(appId: String, scope: String): String? = null

    companion object {
        @JvmStatic
        fun getInstance(context: Context): HmsInstanceId = HmsInstanceId()
    }
}
