/*
 * Times app metrics with Firebase Performance traces: startEvent starts a trace named after the
 * metric and keeps it in a map keyed by metric, and stopEvent removes that trace and stops it.
 */
package com.elberex.mobileservice.gms.performance

import com.elberex.core.services.analytics.Metric
import com.elberex.core.services.analytics.PerformanceTracker
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

class FirebasePerformanceTracker : PerformanceTracker {
    private val traces = mutableMapOf<Metric, Trace>()

    private val firebase: FirebasePerformance
        get() = FirebasePerformance.getInstance()

    override fun startEvent(key: Metric, attrs: Map<String, Any>) {
        firebase.newTrace(key.name).apply {
            // Trace attributes only hold strings, so every value is stored through toString.
            attrs.forEach { putAttribute(it.key, it.value.toString()) }
            start()
            traces[key] = this
        }
    }

    override fun stopEvent(key: Metric, attrs: Map<String, Any>) {
        // A key with no running trace does nothing, and attrs are not used here.
        traces.remove(key)?.stop()
    }
}
