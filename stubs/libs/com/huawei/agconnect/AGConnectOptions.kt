/*
 * Stand-in for Huawei Mobile Services / AppGallery Connect, whose repository cannot be reached.
 * AGConnectOptions: holds no values, so getString answers null.
 */
package com.huawei.agconnect

class AGConnectOptions internal constructor() {
    fun getString(path: String): String? = null
}
