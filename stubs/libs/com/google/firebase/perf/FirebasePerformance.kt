/*
 * Stand-in for FirebasePerformance (com.google.firebase:firebase-perf), which is not served.
 * Hands out traces that record their attributes and start/stop times locally; nothing is sent.
 */
package com.google.firebase.perf

import com.google.firebase.perf.metrics.Trace

class FirebasePerformance private constructor() {

    fun newTrace(traceName: String): Trace = Trace(traceName)

    companion object {
        private val instance = FirebasePerformance()

        @JvmStatic
        fun getInstance(): FirebasePerformance = instance
    }
}
