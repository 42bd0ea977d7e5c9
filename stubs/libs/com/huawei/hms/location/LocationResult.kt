/*
 * Stand-in for Huawei Mobile Services / AppGallery Connect, whose repository cannot be reached.
 * LocationResult: the latest location of a result.
 */
package com.huawei.hms.location

import android.location.Location

class LocationResult(val lastLocation: Location?)
