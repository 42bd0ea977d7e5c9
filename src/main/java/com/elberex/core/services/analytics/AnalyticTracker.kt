package com.elberex.core.services.analytics

import com.elberex.core.services.configuration.ConfigurationChangeListener

/**
 * One analytics backend. It follows configuration changes to tag events with the company.
 */
interface AnalyticTracker : ConfigurationChangeListener {
    fun sendAction(action: String, vararg attributes: Attribute)

    fun actualizeUserId()
}
