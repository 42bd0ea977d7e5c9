package com.elberex.core.data

/**
 * Raw type string of an item as the server sends it.
 */
class TypeStringComponent(val type: String)
