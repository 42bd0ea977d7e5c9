package com.elberex.core.services.configuration

/**
 * Orders the available modules by ConfigurationModule.order, as the menu shows them.
 */
class ConfigurationManagerGetAvailableModulesInlinedSortedByClosure : Comparator<ConfigurationModule> {
    override fun compare(o1: ConfigurationModule, o2: ConfigurationModule): Int =
        compareValues(o1.order, o2.order)
}
