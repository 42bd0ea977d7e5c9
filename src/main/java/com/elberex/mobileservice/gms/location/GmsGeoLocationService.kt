/*
 * Exposes device location from the fused location provider as a flow. Updates start when the first
 * collector begins and stop when the last one ends. The callback pushes each result into a shared
 * flow along with the current GPS state and mock flag. getLocation wraps the flow to deliver a
 * single callback-style reading.
 */
package com.elberex.mobileservice.gms.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager

import androidx.core.content.ContextCompat

import com.elberex.core.services.geolocation.LocationService
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import javax.inject.Singleton

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take

@Singleton
class GmsGeoLocationService(private val context: Context) : LocationService {

    private val locationClient = LocationServices.getFusedLocationProviderClient(context)
    /**
     * With no replay and one extra slot using DROP_OLDEST, tryEmit from the callback always
     * succeeds. A slow collector gets only the newest location, and values emitted while nobody
     * collects are lost.
     */
    private val locationFlow = MutableSharedFlow<LocationService.Location?>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * onStart runs before the collector subscribes, and onCompletion runs after it leaves. This
     * way connect and disconnect see a count that excludes that collector. An exception from
     * connect also reaches onCompletion.
     */
    private val connectFlow = locationFlow
        .onStart { connect() }
        .onCompletion { disconnect() }

    /**
     * Asks for high-accuracy updates every 10 s, accepting them as often as every 1 s.
     */
    private val locationRequest = LocationRequest().apply {
        interval = 10_000
        fastestInterval = 1000
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    private val locationManager: LocationManager
        get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val locationListener = object : LocationCallback() {
        /**
         * This is the callback method where we get the live location data.
         * @param result LocationResult
         */
        override fun onLocationResult(result: LocationResult?) {
            // GPS state is read on each result, so the flag reflects the provider at that moment.
            val gpsEnabled: Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val location = result?.lastLocation
            location ?: return
            locationFlow.tryEmit(
                LocationService.Location(
                location.latitude,
                location.longitude,
                isGpsEnabled = gpsEnabled,
                isFakeLocation = location.isFromMockProvider
            ))
        }
    }

    override fun hasLocationPermission(): Boolean = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    ).all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    private fun connect() {
        // Permission is checked before GPS. If both are missing, the collector gets
        // PermissionDeniedException.
        if (!hasLocationPermission()) throw LocationService.PermissionDeniedException()
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) throw LocationService.GpsDisabledException()
        // Only the first collector registers the callback; later collectors share it.
        if (locationFlow.subscriptionCount.value == 0) {
            locationClient.requestLocationUpdates(locationRequest, locationListener, null)
        }
    }

    private fun disconnect() {
        if (locationFlow.subscriptionCount.value == 0) {
            locationClient.removeLocationUpdates(locationListener)
            locationFlow.tryEmit(null)
        }
    }

    override fun getLocationFlow(): Flow<LocationService.Location?> = connectFlow
    /**
     * Reads one location: take(1) ends collection after the first value, which disconnects if no
     * other collector remains. When GPS is disabled, the callback gets 0.0, 0.0, false, false. Any
     * other failure, including denied permission, only prints the stack trace and never calls the
     * callback.
     */
    override fun getLocation(callback: (latitude: Double?, longitude: Double?, isFakeLocation: Boolean, isGpsEnabled: Boolean) -> Unit) {
        MainScope().launch {
            try {
                getLocationFlow().take(1).collect { location ->
                    println("LOCATION: ${location?.latitude} ${location?.longitude}")
                    callback(location?.latitude, location?.longitude, location?.isFakeLocation == true, location?.isGpsEnabled == true)
                }
            } catch (e: LocationService.GpsDisabledException) {
                callback(0.0, 0.0, false, false)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
