package com.elberex.core.data

/**
 * Marks an item as a file; size is its length in bytes.
 */
class IsFileComponent(val size: Long)
