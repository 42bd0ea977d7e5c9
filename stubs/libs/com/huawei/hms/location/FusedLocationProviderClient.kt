/*
 * Stand-in for Huawei Mobile Services / AppGallery Connect, whose repository cannot be reached.
 * FusedLocationProviderClient: there is no Huawei location service, so requests are accepted
 * and no location result is ever delivered.
 */
package com.huawei.hms.location

import android.os.Looper

class FusedLocationProviderClient internal constructor() {
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?) {}

    fun removeLocationUpdates(callback: LocationCallback) {}
}
