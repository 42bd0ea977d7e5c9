/*
 * Stand-in for Trace of firebase-perf (com.google.firebase:firebase-perf), which is not served.
 * Keeps the name, the attributes and the start/stop times (elapsed realtime, ms) locally.
 */
package com.google.firebase.perf.metrics

import android.os.SystemClock

class Trace(val name: String) {
    private val attributes = mutableMapOf<String, String>()
    private var startTime: Long = 0
    private var stopTime: Long = 0

    fun putAttribute(attribute: String, value: String) {
        attributes[attribute] = value
    }

    fun start() {
        startTime = SystemClock.elapsedRealtime()
    }

    fun stop() {
        stopTime = SystemClock.elapsedRealtime()
    }
}
