/*
 * Implements LocationService so that it never produces a position but always reports location
 * permission as granted.
 */
package com.elberex.mobileservice.stub

import com.elberex.core.services.geolocation.LocationService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class StubLocationService : LocationService {

    /**
     * The flow builder body is empty, so collectors complete at once without receiving any
     * location.
     */
    override fun getLocationFlow(): Flow<LocationService.Location> = flow {  }

    /**
     * Invokes the callback synchronously, before returning, with null coordinates and both flags
     * false.
     */
    override fun getLocation(callback: (latitude: Double?, longitude: Double?, locationAvailable: Boolean, hasDialog: Boolean) -> Unit) =  callback(null, null, false, false)
    override fun hasLocationPermission(): Boolean = true
}
