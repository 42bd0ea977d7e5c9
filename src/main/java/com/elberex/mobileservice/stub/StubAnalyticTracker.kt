/*
 * Implements AnalyticTracker with empty bodies, so actions, attributes, configuration changes and
 * user-id refreshes are accepted and discarded with no side effect.
 */
package com.elberex.mobileservice.stub

import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.services.configuration.data.ConfigurationBean

class StubAnalyticTracker : AnalyticTracker {

    override fun sendAction(action: String, vararg attributes: Attribute) {
    }

    override fun onConfigurationChange(item: ConfigurationBean) {
    }

    override fun actualizeUserId() {
    }

}
