/*
 * Stand-in for Huawei Mobile Services / AppGallery Connect, whose repository cannot be reached.
 * LocationCallback: receives location results.
 */
package com.huawei.hms.location

abstract class LocationCallback {
    open fun onLocationResult(result: LocationResult?) {}
}
