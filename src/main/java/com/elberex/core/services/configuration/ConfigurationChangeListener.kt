package com.elberex.core.services.configuration

import com.elberex.core.services.configuration.data.ConfigurationBean

/**
 * Told by ConfigurationManager when a new configuration was stored.
 */
interface ConfigurationChangeListener {
    fun onConfigurationChange(item: ConfigurationBean)
}
