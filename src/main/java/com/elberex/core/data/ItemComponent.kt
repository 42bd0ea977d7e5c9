package com.elberex.core.data

/**
 * Carries the source object an item was built from, for handlers that need more than the
 * components.
 */
class ItemComponent(val value: Any?) {

    /**
     * Returns the carried object as the type the caller expects; a wrong type fails where it is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(): T = value as T
}
