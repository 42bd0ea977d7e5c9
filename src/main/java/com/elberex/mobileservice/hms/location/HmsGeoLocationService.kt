/*
 * Publishes device positions from the HMS fused location client as a shared flow of
 * LocationService.Location values. Starting a collection checks permission and the GPS provider,
 * then requests updates for the first collector. Each callback result is tagged with GPS state and
 * a mock check before it is emitted. Updates are removed once no collectors remain. getLocation
 * wraps the flow as a one-shot callback.
 */
package com.elberex.mobileservice.hms.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.elberex.core.services.geolocation.FakeLocationChecker
import com.elberex.core.services.geolocation.LocationService
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationResult
import com.huawei.hms.location.LocationServices
import javax.inject.Singleton
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

@Singleton
class HmsGeoLocationService(
    private val context: Context,
) : LocationService {
    private val fakeLocationChecker = FakeLocationChecker()

    private val locationClient = LocationServices.getFusedLocationProviderClient(context)
    private val locationManager get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * No replay and a one-slot buffer that drops the oldest value mean tryEmit never fails, a slow
     * collector gets the newest fix, and a new collector sees only later fixes.
     */
    private val locationFlow = MutableSharedFlow<LocationService.Location?>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * onStart runs before this collector subscribes and onCompletion after it leaves, so connect
     * and disconnect count only the other collectors; an exception from connect ends the
     * collection with nothing emitted.
     */
    private val connectFlow = locationFlow
        .onStart { connect() }
        .onCompletion { disconnect() }

    override fun hasLocationPermission(): Boolean {
        // Both grants are required; missing either one makes connect throw
        // PermissionDeniedException.
        return listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )
            .all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    private fun connect() {
        if (!hasLocationPermission()) {
            throw LocationService.PermissionDeniedException()
        }
        // Checked on every new collection, so a collector that joins while GPS is off fails even
        // if updates are already running.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            throw LocationService.GpsDisabledException()
        }

        // Updates are requested only once, for the first collector
        if (locationFlow.subscriptionCount.value == 0) {
            locationClient.requestLocationUpdates(locationRequest, locationListener, null)
        }
    }

    private fun disconnect() {
        // Updates stop once the last collector is gone
        if (locationFlow.subscriptionCount.value == 0) {
            locationClient.removeLocationUpdates(locationListener)
            locationFlow.tryEmit(null)
        }
    }

    /**
     * The intervals are in milliseconds: a fix roughly every 10 s, and none accepted faster than
     * every 1 s. The property is set at construction; connect only runs during collection, so it
     * is ready by then.
     */
    private val locationRequest = LocationRequest().apply {
        interval = 10000
        fastestInterval = 1000
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    private val locationListener = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult?) {
            // Read on each result so every emitted location reports the current provider state.
            val isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            // A null result or a null last location emits nothing.
            val location: Location? = result?.lastLocation ?: return

            val locationInfo =
                location?.run {
                    LocationService.Location(
                        latitude = latitude,
                        longitude = longitude,
                        isGpsEnabled = isGpsEnabled,
                        isFakeLocation = isFromMockProvider || fakeLocationChecker.isFromMockProvider
                    )
                }
            locationFlow.tryEmit(locationInfo)
        }
    }

    override fun getLocationFlow(): Flow<LocationService.Location?> {
        return connectFlow
    }

    override fun getLocation(callback: (lat: Double?, long: Double?, isFakeLocation: Boolean, gpsEnabled: Boolean) -> Unit) {
        MainScope().launch {
            try {
                // The first value ends the collection, which runs disconnect; an emitted null
                // reaches the callback as null coordinates and false flags.
                getLocationFlow()
                    .take(1)
                    .collect {
                        callback(
                            it?.latitude,
                            it?.longitude,
                            it?.isFakeLocation == true,
                            it?.isGpsEnabled == true
                        )
                    }
            } catch (_: LocationService.GpsDisabledException) {
                // Only a disabled GPS yields this fallback callback; a permission failure or any
                // other error is printed and the callback is never called.
                callback(
                    0.0,
                    0.0,
                    false,
                    false
                )
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }
}
