package com.elberex.core.data

/**
 * Limit type string of a task.
 */
class TypeLimitComponent(val type: String)
