package com.elberex.core.services.analytics

/**
 * Sends every action to all trackers, in list order.
 */
class AnalyticManager(private val trackers: List<AnalyticTracker>) {

    fun sendAction(action: String, vararg attributes: Attribute) {
        trackers.forEach { it.sendAction(action, *attributes) }
    }

}
