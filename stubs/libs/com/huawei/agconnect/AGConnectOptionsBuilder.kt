/*
 * Stand-in for Huawei Mobile Services / AppGallery Connect, whose repository cannot be reached.
 * AGConnectOptionsBuilder: builds options that hold no values (there is no
 * agconnect-services file), so every lookup answers null.
 */
package com.huawei.agconnect

import android.content.Context

class AGConnectOptionsBuilder {
    fun build(context: Context): AGConnectOptions = AGConnectOptions()
}
