package com.elberex.core.data

/**
 * Latitude to longitude.
 */
class GeolocationComponent(val location: Pair<Double, Double>)
