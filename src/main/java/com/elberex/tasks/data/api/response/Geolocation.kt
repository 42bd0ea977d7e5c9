package com.elberex.tasks.data.api.response

/**
 * A position sent with a task's answers; either part may be unknown.
 */
class Geolocation(val lat: Double?, val lng: Double?)
