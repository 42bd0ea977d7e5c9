/*
 * Orders values by ascending ConfigurationModule order; a null order sorts first, and non-modules
 * throw.
 */
package com.elberex.core.services.configuration

import java.util.Comparator

class ConfigurationManagerClosure3<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int =
        compareValues((o1 as ConfigurationModule).order, (o2 as ConfigurationModule).order)
}
