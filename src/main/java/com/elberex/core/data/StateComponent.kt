/*
 * Wraps an optional FilterState, which is null when none is given.
 */
package com.elberex.core.data

data class StateComponent(val value: FilterState? = null)
