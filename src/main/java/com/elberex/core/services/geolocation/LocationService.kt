package com.elberex.core.services.geolocation

import kotlinx.coroutines.flow.Flow

/**
 * The device's location from the mobile services at hand (Google, Huawei or none). Tasks that
 * must be sent with a place ask it once (getLocation) or follow it (getLocationFlow; null when
 * updates stop).
 */
interface LocationService {

    fun hasLocationPermission(): Boolean

    /**
     * Throws PermissionDeniedException or GpsDisabledException when collected without the
     * permission or with GPS off.
     */
    fun getLocationFlow(): Flow<Location?>

    fun getLocation(callback: (latitude: Double?, longitude: Double?, isFakeLocation: Boolean, isGpsEnabled: Boolean) -> Unit)

    class Location(
        val latitude: Double,
        val longitude: Double,
        val isFakeLocation: Boolean,
        val isGpsEnabled: Boolean
    )

    class PermissionDeniedException : Exception("Location permission is not granted")

    class GpsDisabledException : Exception("GPS is switched off")
}
