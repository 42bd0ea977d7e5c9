/*
 * Sorts by ConfigurationModule order, ascending, with null orders first; casting non-modules
 * throws.
 */
package com.elberex.core.services.configuration

import java.util.Comparator

class ConfigurationManagerClosure5<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int =
        compareValues((o1 as ConfigurationModule).order, (o2 as ConfigurationModule).order)
}
