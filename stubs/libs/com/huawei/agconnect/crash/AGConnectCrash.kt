/*
 * Stand-in for Huawei Mobile Services / AppGallery Connect, whose repository cannot be reached.
 * AGConnectCrash: crash collection is not available; the setting is accepted and nothing is
 * collected.
 */
package com.huawei.agconnect.crash

class AGConnectCrash private constructor() {
    fun enableCrashCollection(enable: Boolean) {}

    companion object {
        private val instance = AGConnectCrash()

        @JvmStatic
        fun getInstance(): AGConnectCrash = instance
    }
}
