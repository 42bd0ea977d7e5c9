/*
 * Implements PerformanceTracker so that starting and stopping a metric ignores the key and
 * attributes and returns Unit.
 */
package com.elberex.mobileservice.stub

import com.elberex.core.services.analytics.Metric
import com.elberex.core.services.analytics.PerformanceTracker

class StubPerformanceTracker : PerformanceTracker {
    override fun startEvent(key: Metric, attrs: Map<String, Any>) = Unit
    override fun stopEvent(key: Metric, attrs: Map<String, Any>) = Unit
}
